package com.mellelix.co;

import androidx.appcompat.app.AppCompatActivity;

public class LoginRealDebridMobileActivity extends AppCompatActivity {
}
