package com.mellelix.co.n0;

import f.c.d.l_2;

public final class KeyedResponseConsumer implements i.a.x0.g_2 {
    private final ProviderSource target;
    private final String key;

    public KeyedResponseConsumer(ProviderSource target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final void a(Object value) throws Exception {
        // Each value is tagged with the fixed key; non-l_2 values throw ClassCastException.
        target.onKeyedResult(key, (l_2) value);
    }
}
