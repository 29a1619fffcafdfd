package com.quanora.gorakhkali.onlineclass;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class OnlineClassActivity extends AppCompatActivity {
}
