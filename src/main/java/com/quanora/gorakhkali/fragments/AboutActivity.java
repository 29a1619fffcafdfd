package com.quanora.gorakhkali.fragments;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class AboutActivity extends AppCompatActivity {
}
