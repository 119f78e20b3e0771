/*
 * Scrapes one page with Jsoup on the worker thread into Link objects, then hands them to the
 * LinkCallback one at a time on the main thread. The address goes through HttpClient.route before
 * it is fetched. Every link gets the same fixed quality, size, referer, info text and colours;
 * only the address and the host label come from the page.
 */
package com.mellelix.co.scraper2;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellelix.co.model.Link;
import com.mellelix.co.network.HttpClient;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The last step of the 5movies chain: the links listed on the movie or episode page that
 * MovieUrlTask or EpisodeUrlTask reached. Each ".link-button" holds an "a" whose href is a
 * protocol-relative player page and whose text names the host.
 */
public class PageLinksTask extends AsyncTask<String, Void, ArrayList<Link>> {
    private LinkCallback listener;

    @Override
    protected ArrayList<Link> doInBackground(String... params) {
        ArrayList<Link> links = new ArrayList<>();
        try {
            Document document = Jsoup.connect(HttpClient.route(params[0])).get();
            for (Element button : document.getElementsByClass("link-button")) {
                Element a = button.selectFirst("a");
                // Buttons without an a element, or with an empty href, are skipped rather than
                // giving a bare "https:" address.
                if (a != null && !TextUtils.isEmpty(a.attr("href"))) {
                    Link link = new Link();
                    link.setQuality("HQ");
                    link.setUrl("https:" + a.attr("href"));
                    link.setRealSize(1.5);
                    link.setReferer("https://5movies.to/");
                    link.setHost("5movies - " + a.text());
                    link.setInfoTwo("[ speed: high, quality: normal ]");
                    link.setColorCode(Color.WHITE);
                    link.setColorTwo(Color.WHITE);
                    links.add(link);
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan, but the links already added are still returned; if the
            // page never loaded, the list is empty and the listener is never called.
            e.printStackTrace();
        }
        return links;
    }

    public void setListener(LinkCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<Link> links) {
        super.onPostExecute(links);
        for (Link link : links)
            listener.onLink(link);
    }
}
