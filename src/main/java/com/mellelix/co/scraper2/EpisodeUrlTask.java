package com.mellelix.co.scraper2;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import com.mellelix.co.network.HttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EpisodeUrlTask extends AsyncTask<String, Void, String> {
    private String episodeUrl = "";
    private String episodeTag = "";
    private EpisodeUrlCallback listener;

    @Override
    protected String doInBackground(String... params) {
        String pageUrl = params[0];
        String season = params[1];
        String episode = params[2];
        // episode links contain a tag like "s1e2"
        episodeTag = "s".concat(season).concat("e").concat(episode);
        try {
            Document document = Jsoup.connect(HttpClient.route(pageUrl)).get();
            ArrayList<Element> divs = document.getElementsByClass("Season");
            if (divs != null && divs.size() > 0) {
                ArrayList<Element> lis = divs.get(0).getElementsByTag("li");
                if (lis != null && lis.size() > 0) {
                    for (Element li : lis) {
                        String draft = li.select("a").attr("href");
                        if (draft.matches(".*" + episodeTag + "(\\D.*)?")) {
                            episodeUrl = "https:".concat(draft);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return episodeUrl;
    }

    public void setListener(EpisodeUrlCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!TextUtils.isEmpty(episodeUrl)) {
            listener.onUrl(s);
        }
    }
}
