package com.quanora.gorakhkali.bus_routes.RoutesActivity;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class Activity_Routes extends AppCompatActivity {
}
