package com.quanora.gorakhkali.download;

/**
 * A file in the downloads folder: its name and absolute path.
 */
public class AvailableModel {
    private String filename;
    private String path;

    public AvailableModel(String filename, String path) {
        this.filename = filename;
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }
}
