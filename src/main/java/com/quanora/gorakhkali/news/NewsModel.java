/*
 * Plain holder for one news item: six string fields, set one at a time through setters after the
 * empty constructor and read back through getters.
 */
package com.quanora.gorakhkali.news;

/**
 * A news item as stored in the news table; status "1" marks it read.
 */
public class NewsModel {
    private String id;
    private String title;
    private String description;
    /**
     * Date and time are kept as text, exactly as given; nothing here parses, checks or orders
     * them.
     */
    private String date_time;
    /**
     * Holds whatever image reference the caller sets; this class neither loads nor validates it.
     */
    private String image;
    private String status;

    public NewsModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
