package com.quanora.gorakhkali.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quanora.gorakhkali.R;

/**
 * Shows the image whose URL is the "img" extra: a news image, a gallery image or, with the
 * "routine" extra true, the class routine. Up returns to the screen that opened it.
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent().getBooleanExtra("routine", false)) {
            getSupportActionBar().setTitle("Routine");
        }

        ImageView imageView = findViewById(R.id.image_viewer);
        Glide.with(this).load(getIntent().getStringExtra("img")).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
