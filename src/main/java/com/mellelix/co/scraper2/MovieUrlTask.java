package com.mellelix.co.scraper2;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import com.mellelix.co.network.HttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MovieUrlTask extends AsyncTask<SearchQuery, Void, String> {
    private MovieUrlCallback listener;
    private String searchUrl;

    public MovieUrlTask(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    @Override
    protected String doInBackground(SearchQuery... params) {
        String url = "";
        SearchQuery query = params[0];
        try {
            Document document = Jsoup.connect(HttpClient.route(searchUrl)).get();
            ArrayList<Element> divs = document.getElementsByClass("movie-list");
            if (divs != null && divs.size() > 0) {
                for (Element div : divs) {
                    Element divLink = div.select("a").first();
                    if (divLink != null) {
                        // the entry title has the form "Title (Year)"
                        if (divLink.attr("title").contains(query.getTitle().concat(" (" + query.getYear() + ")"))) {
                            String link = divLink.attr("href");
                            if (!TextUtils.isEmpty(link)) {
                                url = "https:" + link;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public void setListener(MovieUrlCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        listener.onUrl(s);
    }
}
