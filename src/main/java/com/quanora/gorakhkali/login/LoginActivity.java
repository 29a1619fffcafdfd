package com.quanora.gorakhkali.login;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class LoginActivity extends AppCompatActivity {
}
