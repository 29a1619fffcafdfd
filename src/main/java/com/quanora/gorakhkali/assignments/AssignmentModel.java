/*
 * Holds one assignment as nine strings set once in the constructor and read back through getters;
 * there are no setters, so a change means building a new instance.
 */
package com.quanora.gorakhkali.assignments;

/**
 * An assignment, in the argument order nBulletinDatabase reads it: id, subject, title, document,
 * link, remark, due date, given date, teacher.
 */
public class AssignmentModel {
    private String id;
    private String subject;
    private String title;
    private String document;
    private String link;
    private String remark;
    /**
     * Kept as the text it was given; nothing here parses or checks the date format.
     */
    private String due_date;
    private String given_date;
    private String by_teacher;

    /**
     * All nine parameters are strings, so the order must match exactly: swapping due_date and
     * given_date compiles and stores each date under the other getter.
     */
    public AssignmentModel(String id, String subject, String title, String document, String link, String remark, String due_date, String given_date, String by_teacher) {
        this.id = id;
        this.subject = subject;
        this.title = title;
        this.document = document;
        this.link = link;
        this.remark = remark;
        this.due_date = due_date;
        this.given_date = given_date;
        this.by_teacher = by_teacher;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getDocument() {
        return document;
    }

    public String getLink() {
        return link;
    }

    public String getRemark() {
        return remark;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getGiven_date() {
        return given_date;
    }

    public String getBy_teacher() {
        return by_teacher;
    }
}
