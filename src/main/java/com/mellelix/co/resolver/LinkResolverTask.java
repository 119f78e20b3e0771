/*
 * Resolves one link with blocking HTTP calls on AsyncTask's worker thread and reports the result
 * on the main thread. doInBackground picks a path by looking for substrings in the address and
 * turns every failure into an empty string. onPostExecute turns an empty result into timeout(0)
 * and anything else into onLinkReady.
 */
package com.mellelix.co.resolver;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.mellelix.co.link.LinkCodecKt;
import com.mellelix.co.listener.LinkResolveListener;
import com.mellelix.co.network.HttpClient;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Turns a link into a playable address off the UI thread. A "get_video" address is requested
 * without following redirects and the redirect's Location is the answer. A host page (an "/e/" or
 * "embed" address) is read: a Streamtape page gives its get_video address, a packed player script
 * gives the first file of its sources. Any other address is already playable and is given back as
 * it is. No answer ends in timeout.
 */
public class LinkResolverTask extends AsyncTask<String, Void, String> {
    private LinkResolveListener listener;

    public void setListener(LinkResolveListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        try {
            // Checked before the host-page test, so an address that holds both get_video and embed
            // takes the redirect path.
            if (url.contains("get_video")) {
                Response<ResponseBody> response = HttpClient.getRedirectResponse(url).blockingFirst();
                if (response.code() == 301 || response.code() == 302)
                    return response.headers().get("Location");
                // Any other status, a 200 included, gives an empty answer and so a timeout.
                return "";
            }
            if (url.contains("/e/") || url.contains("embed")) {
                String page = HttpClient.getString(url).blockingFirst();
                if (page.contains("robotlink"))
                    return LinkCodecKt.getLinkDirectStreamtape(page);
                // An empty sources array makes get(0) throw, and the catch below turns that into
                // an empty answer.
                JsonArray sources = new Gson().fromJson(LinkCodecKt.getUrlSuperVideo(page), JsonArray.class);
                return sources.get(0).getAsJsonObject().get("file").getAsString();
            }
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String url) {
        // isEmpty is also true for null, so a redirect without a Location header ends in timeout
        // too.
        if (TextUtils.isEmpty(url))
            listener.timeout(0);
        else
            listener.onLinkReady(url, url);
    }
}
