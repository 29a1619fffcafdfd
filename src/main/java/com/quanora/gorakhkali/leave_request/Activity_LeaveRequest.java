package com.quanora.gorakhkali.leave_request;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class Activity_LeaveRequest extends AppCompatActivity {
}
