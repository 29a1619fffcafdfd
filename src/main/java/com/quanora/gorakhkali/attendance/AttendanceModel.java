package com.quanora.gorakhkali.attendance;

/**
 * One day of attendance: date, its "yyyy-MM" and the status ("P" present, "A" absent).
 */
public class AttendanceModel {
    private String date;
    private String monthYear;
    private String attendenceStatus;

    public AttendanceModel(String date, String monthYear, String attendenceStatus) {
        this.date = date;
        this.monthYear = monthYear;
        this.attendenceStatus = attendenceStatus;
    }

    public String getDate() {
        return date;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public String getAttendenceStatus() {
        return attendenceStatus;
    }
}
