package com.mellelix.co.n0;

import com.google.gson.JsonElement;
import com.mellelix.co.model.ProviderModel;

public class ProviderSource {
    static void logError(Throwable throwable) {
    }

    static void forwardError(Throwable throwable) {
    }

    void onKeyedResult(String key, JsonElement result) {
    }

    void onProviderResult(ProviderModel provider, JsonElement result) {
    }

    void onStringResult(String result) {
    }
}
