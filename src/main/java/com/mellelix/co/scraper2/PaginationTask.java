package com.mellelix.co.scraper2;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import com.mellelix.co.network.HttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PaginationTask extends AsyncTask<SearchQuery, Void, ArrayList<String>> {
    private PaginationCallback listener;
    private String searchUrl = "https://5movies.to/search.php?q=";

    @Override
    protected ArrayList<String> doInBackground(SearchQuery... params) {
        ArrayList<String> urls = null;
        SearchQuery query = params[0];
        String url = searchUrl.concat(Uri.encode(query.getTitle()));
        try {
            Document document = Jsoup.connect(HttpClient.route(url)).get();
            // page 1 is a result page even when there is no pagination
            urls = new ArrayList<>();
            urls.add(url);
            ArrayList<Element> divs = document.getElementsByClass("pagination");
            if (divs != null && divs.size() > 0) {
                Element paginationDiv = divs.get(0);
                ArrayList<Element> links = paginationDiv.select("a");
                if (links != null && links.size() > 0) {
                    for (Element field : links) {
                        String pageNumber = field.text();
                        // skip the navigation buttons, keep the numbered pages
                        if (!TextUtils.isEmpty(pageNumber) && !pageNumber.contains("First")
                                && !pageNumber.contains("Next")
                                && !pageNumber.contains("Last")) {
                            String pageUrl = "https://5movies.to/" + field.attr("href");
                            urls.add(pageUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    public void setListener(PaginationCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<String> urls) {
        super.onPostExecute(urls);
        if (urls != null) {
            listener.onSuccess(urls);
        } else {
            listener.onFailure();
        }
    }
}
