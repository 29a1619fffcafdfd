package com.quanora.gorakhkali.navigation;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class NavActivity extends AppCompatActivity {
}
