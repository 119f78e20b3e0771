package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mellelix.co.callback.DownloadCallback;

import java.io.File;

public class ApkDownloadTask extends AsyncTask<String, Integer, File> {
    public ApkDownloadTask(DownloadCallback callback, Context context) {
    }

    @Override
    protected File doInBackground(String... params) {
        return null;
    }
}
