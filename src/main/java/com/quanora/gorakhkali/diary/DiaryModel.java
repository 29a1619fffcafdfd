/*
 * Holds one diary entry as values fixed at construction; there are no setters, so a changed entry
 * needs a new instance.
 */
package com.quanora.gorakhkali.diary;

/**
 * A diary entry: id, title, note, background and the formatted date.
 */
public class DiaryModel {
    private int id;
    private String title;
    private String description;
    private String background;
    private String date;

    /**
     * The date is stored exactly as given, already formatted; the constructor does no parsing or
     * checking of any field.
     */
    public DiaryModel(int id, String title, String description, String background, String date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.background = background;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
