package com.mellelix.co.task;

import android.os.AsyncTask;

import com.mellelix.co.listener.DownloadListener;

import java.io.File;

public class DownloadApkTask extends AsyncTask<String, Integer, File> {
    public DownloadApkTask(DownloadListener listener) {
    }

    @Override
    protected File doInBackground(String... params) {
        return null;
    }
}
