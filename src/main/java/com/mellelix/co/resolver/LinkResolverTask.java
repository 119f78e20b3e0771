package com.mellelix.co.resolver;

import android.os.AsyncTask;

import com.mellelix.co.listener.LinkResolveListener;

public class LinkResolverTask extends AsyncTask<String, Void, String> {
    public void setListener(LinkResolveListener listener) {
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
