/*
 * A plain holder of one event's fields, filled by setters from the server's JSON and read back by
 * the events list.
 */
package com.quanora.gorakhkali.event.util;

/**
 * A school event; monthYear is its date's "yyyy-MM".
 */
public class EventModel {
    /**
     * Not set by the events screen; eventId holds the server's numeric id.
     */
    private String id;
    private int eventId;
    private String title;
    /**
     * In yyyy-MM-dd form as sent by the server; the list reparses it for display.
     */
    private String date;
    private String monthYear;
    private String start_time;
    private String end_time;
    /**
     * 1 means all day; the list shows the start and end times for any other value.
     */
    private int is_all_day;
    /**
     * Passed to Color.parseColor, so it must be a form that method accepts, such as "#RRGGBB".
     */
    private String background_color;
    /**
     * Filled with optString, so it may be empty when the server omits it.
     */
    private String description;

    public EventModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getIs_all_day() {
        return is_all_day;
    }

    public void setIs_all_day(int is_all_day) {
        this.is_all_day = is_all_day;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
