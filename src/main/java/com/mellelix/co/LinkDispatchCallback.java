/*
 * Handles the second resolve step for urls that needed one. The resolved url replaces the link's
 * url, and the action code stored on the outer callback picks which activity method runs.
 */
package com.mellelix.co;

import android.widget.Toast;

import com.mellelix.co.listener.LinkResolveListener;
import com.modyolo.hulu.R;

class LinkDispatchCallback implements LinkResolveListener {

    final LinkResolveCallback outer;
    LinkDispatchCallback(LinkResolveCallback linkResolveCallback) {
        outer = linkResolveCallback;
    }

    @Override
    public void onLinkDetails(String link, int size, String downloadLink, String token) {

    }

    @Override
    public void onLinkReady(String url, String downloadLink) {
        // As in the first step, a "//" url gets the https scheme.
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        // This is the same Link object the first step holds, so the activity sees the final url on
        // it.
        outer.link.setUrl(url);
        // The action codes are the same as in LinkResolveCallback; 5 and any unknown code run
        // nothing.
        int actionId = outer.actionType;
        if (actionId == 0)
            outer.activity.playLink(outer.link);
        else if (actionId == 1)
            outer.activity.castLink(outer.link);
        else if (actionId == 2)
            outer.activity.downloadLink(outer.link);
        else if (actionId == 3)
            outer.activity.startForceDownload(outer.link.getUrl());
        else if (actionId == 4)
            outer.activity.copyLinkToClipboard(outer.link);
        else if (actionId == 6)
            outer.activity.showVideoPlayer(outer.link.getUrl());
        else if (actionId == 7)
            outer.activity.shareLink(outer.link);
    }

    @Override
    public void timeout(int id) {
        // No dialog is dismissed here, because the first step already closed it right after
        // starting this task.
        Toast.makeText(outer.activity.getApplicationContext(), R.string.link_error, Toast.LENGTH_SHORT).show();
    }
}
