package com.mellelix.co.callbacks;

import com.google.gson.JsonElement;

public class RequestHandler {
    static void handleError(Throwable throwable) {
    }

    void handleResult(JsonElement result) {
    }

    void handleKeyedResult(String key, String body) {
    }
}
