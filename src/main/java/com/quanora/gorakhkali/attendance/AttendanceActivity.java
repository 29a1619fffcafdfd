package com.quanora.gorakhkali.attendance;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class AttendanceActivity extends AppCompatActivity {
}
