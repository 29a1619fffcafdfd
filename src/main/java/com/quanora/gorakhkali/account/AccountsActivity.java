package com.quanora.gorakhkali.account;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class AccountsActivity extends AppCompatActivity {
}
