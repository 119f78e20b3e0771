/*
 * Streams an HTTP body to a file in 8 KB chunks on the AsyncTask worker thread, publishing a
 * percentage after each chunk when the length is known. onPreExecute, onProgressUpdate and
 * onPostExecute pass events to the DownloadListener. The background result is also the outcome: a
 * File means success and null means failure.
 */
package com.mellelix.co.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.mellelix.co.listener.DownloadListener;
import com.mellelix.co.network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Downloads an APK: execute(url, name) saves url as name.apk in Download on the external storage,
 * or in the directory a subclass gives (a FileProvider path, so the installer can be handed a
 * content URI), and returns the file, or null when the download failed or was cancelled. The
 * listener hears onStart, onProgress(percent) and then onComplete(file) or onError(), all on the
 * main thread.
 */
public class DownloadApkTask extends AsyncTask<String, Integer, File> {
    private final DownloadListener listener;
    private final File dir;

    public DownloadApkTask(DownloadListener listener) {
        this(listener, new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS));
    }

    /** Saves into dir, which must lie under a FileProvider path. */
    protected DownloadApkTask(DownloadListener listener, File dir) {
        this.listener = listener;
        this.dir = dir;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected File doInBackground(String... params) {
        File file = new File(dir, params[1] + ".apk");
        // The return of mkdirs is ignored; if the directory cannot be made, new FileOutputStream
        // throws an IOException, which the catch turns into null.
        dir.mkdirs();
        try {
            ResponseBody body = HttpClient.download(params[0]);
            // contentLength is -1 when the response gives no length, and then no progress is
            // published.
            long length = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // On cancel, AsyncTask runs onCancelled instead of onPostExecute, so the
                    // listener gets neither onComplete nor onError.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // Multiplied as a long, so large files don't overflow. For length
                        // 2,000,000, one 8192-byte chunk gives 819200 / 2000000 = 0, and 1,000,000
                        // bytes give 50.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                out.close();
                body.close();
            }
            return file;
        } catch (IOException | RuntimeException e) {
            // a failed request, or a link that is no address at all
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            listener.onComplete(file);
        } else {
            listener.onError();
        }
    }
}
