/*
 * Immutable holder for one subject's row: its ids, pass/fail indicator, title, grade and three
 * marks are set only in the constructor.
 */
package com.quanora.gorakhkali.result;

/**
 * One subject of a result; indicatorColor 1 is a pass (green), 0 a fail (red).
 */
public class SubjectsModel {
    private int id;
    private int resultId;
    private int indicatorColor;
    private String title;
    private String grade;
    /**
     * Marks are boxed Doubles, so any of them may be null. Unboxing a null from a getter into a
     * double throws a NullPointerException.
     */
    private Double theory;
    private Double practical;
    private Double marks;

    public SubjectsModel(int id, int resultId, int indicatorColor, String title, String grade, Double theory, Double practical, Double marks) {
        this.id = id;
        this.resultId = resultId;
        this.indicatorColor = indicatorColor;
        this.title = title;
        this.grade = grade;
        this.theory = theory;
        this.practical = practical;
        this.marks = marks;
    }

    public int getId() {
        return id;
    }

    /**
     * Read as 1 or 0; the class itself does not check that range.
     */
    public int getIndicatorColor() {
        return indicatorColor;
    }

    public String getTitle() {
        return title;
    }

    public String getGrade() {
        return grade;
    }

    public Double getTheory() {
        return theory;
    }

    public Double getPractical() {
        return practical;
    }

    public Double getMarks() {
        return marks;
    }
}
