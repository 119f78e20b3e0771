/*
 * Adapts DownloadApkTask to a DownloadCallback: each DownloadListener event is forwarded to the
 * matching callback method, and the file is saved under context.getCacheDir() instead of the
 * default external directory.
 */
package com.mellelix.co.task;

import android.content.Context;

import com.mellelix.co.callback.DownloadCallback;
import com.mellelix.co.listener.DownloadListener;

import java.io.File;

/**
 * Downloads an APK: execute(url, name) saves it as NAME.apk in the cache dir, which
 * res/xml/file_paths.xml shares through the FileProvider. The callback runs on the main thread:
 * onStart, onProgress(percent), then onFinish(file), or onFinish(null) and onFailure when nothing
 * was saved. A cancelled task reports nothing more.
 */
public class ApkDownloadTask extends DownloadApkTask {

    public ApkDownloadTask(final DownloadCallback callback, Context context) {
        super(new DownloadListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(int percent) {
                callback.onProgress(percent);
            }

            @Override
            public void onComplete(File file) {
                callback.onFinish(file);
            }

            @Override
            public void onError() {
                // An error is reported twice, first as onFinish with a null file and then as
                // onFailure, so a caller that handles only onFinish still hears that the download
                // ended.
                callback.onFinish(null);
                callback.onFailure();
            }
        }, context.getCacheDir());
    }
}
