package com.quanora.gorakhkali.inbox;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class InboxActivity extends AppCompatActivity {
}
