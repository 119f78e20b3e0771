package com.mellelix.co;

import androidx.appcompat.app.AppCompatActivity;

public class TrailerActivity extends AppCompatActivity {
    public static final String KEY_TRAILER = "com.mellelix.co.commons.key_trailer";
}
