package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mellelix.co.callback.DownloadCallback;
import com.mellelix.co.network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK: execute(url, name) saves it as NAME.apk in the cache dir, which
 * res/xml/file_paths.xml shares through the FileProvider. The callback runs on the main thread:
 * onStart, onProgress(percent), then onFinish(file), or onFinish(null) and onFailure when nothing
 * was saved. A cancelled task reports nothing more.
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, File> {
    private final DownloadCallback callback;
    private final File dir;

    public ApkDownloadTask(DownloadCallback callback, Context context) {
        this.callback = callback;
        this.dir = context.getCacheDir();
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected File doInBackground(String... params) {
        File file = new File(dir, params[1] + ".apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpClient.route(params[0])).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            while (!isCancelled() && (count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                total += count;
                if (length > 0)
                    publishProgress((int) (total * 100 / length));
            }
            output.close();
            input.close();
            connection.disconnect();
            return isCancelled() ? null : file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        callback.onFinish(file);
        if (file == null)
            callback.onFailure();
    }
}
