package com.mellelix.co.task;

import com.mellelix.co.listener.RequestCallback;

public class ConfigDownloader {
    public ConfigDownloader(RequestCallback callback) {
    }

    public void download(String url) {
    }
}
