package com.quanora.gorakhkali.event;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class EventActivity extends AppCompatActivity {
}
