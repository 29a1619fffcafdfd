package com.quanora.gorakhkali.diary;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class Activity_DiaryView extends AppCompatActivity {
}
