package com.quanora.gorakhkali.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import com.quanora.gorakhkali.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class Service_DownloadTest extends AppTest {

    private void download(String title) {
        Intent intent = new Intent(app, Service_Download.class)
                .putExtra("title", title).putExtra("extension", "txt")
                .putExtra("link", "http://localhost:8089/files/essay.txt");
        Robolectric.buildService(Service_Download.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void savesTitleDotExtensionInTheDownloadsFolder() throws Exception {
        startServer();
        download("Essay 1");
        File saved = new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads/Essay 1.txt");
        waitFor(saved::exists);
        assertEquals("Write 300 words about your village.", Files.readString(saved.toPath()));
    }

    @Test
    public void refusesATitleLeadingOutOfTheFolder() throws Exception {
        startServer();
        download("../escaped");
        assertEquals("Error downloading ../escaped.txt", ShadowToast.getTextOfLatestToast());
    }
}
