package com.quanora.gorakhkali.result;

/**
 * One exam result: row id, date, title and the account token it belongs to.
 */
public class ResultsModel {
    private int id;
    private String date;
    private String title;
    private String api_token;

    public ResultsModel(int id, String date, String title, String api_token) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.api_token = api_token;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getApi_token() {
        return api_token;
    }
}
