package com.quanora.gorakhkali.quiz;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class QuizActivity extends AppCompatActivity {
}
