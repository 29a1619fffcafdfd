/*
 * Immutable holder: all four strings are set once in the constructor and only read through getters
 * afterwards.
 */
package com.quanora.gorakhkali.resource;

/**
 * A learning resource: id, title, url and the date it was updated.
 */
public class ResourceModel {
    private String id;
    private String title;
    private String url;
    /**
     * Text exactly as given; it is not parsed.
     */
    private String date_time;

    public ResourceModel(String id, String title, String url, String date_time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date_time = date_time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate_time() {
        return date_time;
    }
}
