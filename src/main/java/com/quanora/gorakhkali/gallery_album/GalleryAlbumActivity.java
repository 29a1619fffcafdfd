package com.quanora.gorakhkali.gallery_album;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class GalleryAlbumActivity extends AppCompatActivity {
}
