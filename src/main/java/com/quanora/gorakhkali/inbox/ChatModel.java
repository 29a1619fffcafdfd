/*
 * One inbox message: the constructor fixes the core fields, while url, title and subject stay null
 * until their setters run.
 */
package com.quanora.gorakhkali.inbox;

/**
 * One message row. type picks the bubble (0 received, 1 sent); TYPE is the inbox kind stored as
 * type_msg (0 group, 1 personal). Online classes and quizzes also carry a title, subject and url.
 */
public class ChatModel {
    /**
     * These core fields have getters only, so a message's text, time and sender cannot change
     * after construction.
     */
    private String api_token, msg, datetime, image, from, sender_name;
    private int type, TYPE;
    private String url, title, subject;

    /**
     * The argument order puts the bubble type second and the inbox kind last; swapping the two
     * ints still compiles but mislabels the message.
     */
    public ChatModel(String api_token, int type, String msg, String datetime, String image, String from,
                     String sender_name, int TYPE) {
        this.api_token = api_token;
        this.type = type;
        this.msg = msg;
        this.datetime = datetime;
        this.image = image;
        this.from = from;
        this.sender_name = sender_name;
        this.TYPE = TYPE;
    }

    public String getApi_token() {
        return api_token;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImage() {
        return image;
    }

    public String getFrom() {
        return from;
    }

    public String getSender_name() {
        return sender_name;
    }

    public int getTYPE() {
        return TYPE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
