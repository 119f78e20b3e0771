/*
 * First listener for a link resolve; it carries the activity, the link and an action code. A
 * non-empty resolved url is moved onto https. If it contains "get_video" it goes through one more
 * LinkResolverTask, with LinkDispatchCallback finishing the action. Otherwise it is stored on the
 * link and dispatched at once by action code. In both cases the loading dialog is closed
 * afterwards.
 */
package com.mellelix.co;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellelix.co.listener.LinkResolveListener;
import com.mellelix.co.model.Link;
import com.mellelix.co.resolver.LinkResolverTask;
import com.modyolo.hulu.R;

class LinkResolveCallback implements LinkResolveListener {
    final LinkActivity activity;
    final Link link;
    /**
     * Action codes: 0 play, 1 cast, 2 download, 3 force download of the url, 4 copy to clipboard,
     * 6 video player, 7 share; any other code does nothing.
     */
    final int actionType;
    LinkResolveCallback(LinkActivity linkActivity, Link item, int action) {
        activity = linkActivity;
        link = item;
        actionType = action;
    }
    @Override
    public void onLinkDetails(String link, int size, String downloadLink, String token) {
    }

    @Override
    public void onLinkReady(String url, String downloadLink) {
        // An empty or null url ends as a timeout: the error is shown and the loading dialog closed.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            }
            if (url.contains("get_video")) {
                // these links need one more resolve step before the action can run
                activity.resolverTask = new LinkResolverTask();
                final LinkResolveListener listener = new LinkDispatchCallback(this);
                activity.resolverTask.setListener(listener);
                activity.resolverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                link.setUrl(url);
                int actionId = actionType;
                if (actionId == 0)
                    activity.playLink(link);
                else if(actionId == 1)
                    activity.castLink(link);
                else if(actionId == 2)
                    activity.downloadLink(link);
                else if(actionId == 3)
                    activity.startForceDownload(link.getUrl());
                else if(actionId == 4)
                    activity.copyLinkToClipboard(link);
                else if(actionId == 6)
                    activity.showVideoPlayer(link.getUrl());
                else if(actionId == 7)
                    activity.shareLink(link);
            }
            // On the "get_video" path this runs right after the second task starts, so the dialog
            // closes before that task reports back.
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        } else {
            timeout(0);
        }
    }

    @Override
    public void timeout(int id) {
        Toast.makeText(activity.getApplicationContext(), R.string.link_error, Toast.LENGTH_SHORT).show();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
