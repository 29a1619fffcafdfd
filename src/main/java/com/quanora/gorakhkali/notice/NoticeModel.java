/*
 * Mutable holder for one notice. NoticeActivity fills one per JSON item through the setters after
 * the empty constructor, and reads it back when drawing rows and opening the dialog.
 */
package com.quanora.gorakhkali.notice;

/**
 * A notice as stored in the notice table; status "1" marks it read.
 */
public class NoticeModel {
    private String id;
    private String title;
    /**
     * May contain HTML; NoticeActivity renders it with HtmlCompat in the dialog.
     */
    private String message;
    private String date_time;
    /**
     * Compared as text: null or any value other than "1" is drawn bold in NoticeActivity's list.
     */
    private String status;

    public NoticeModel() {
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
