package com.quanora.gorakhkali.news;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class NewsActivity extends AppCompatActivity {
}
