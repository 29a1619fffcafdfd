package com.quanora.gorakhkali.bus_routes;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class Activity_Map extends AppCompatActivity {
}
