package com.mellelix.co.n0;

import com.google.gson.JsonElement;

public final class KeyedResponseConsumer implements io.reactivex.functions.Consumer {
    private final ProviderSource target;
    private final String key;

    public KeyedResponseConsumer(ProviderSource target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final void accept(Object value) throws Exception {
        // Each value is tagged with the fixed key; non-JsonElement values throw ClassCastException.
        target.onKeyedResult(key, (JsonElement) value);
    }
}
