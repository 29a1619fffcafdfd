package com.quanora.gorakhkali.download;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class DownloadActivity extends AppCompatActivity {
}
