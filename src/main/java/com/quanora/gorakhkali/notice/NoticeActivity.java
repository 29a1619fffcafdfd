package com.quanora.gorakhkali.notice;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class NoticeActivity extends AppCompatActivity {
}
