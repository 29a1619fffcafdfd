/*
 * Holds a student's eleven detail strings, all set once in the constructor and exposed only
 * through getters, so an update means building a new instance.
 */
package com.quanora.gorakhkali.database_models;

/**
 * A student's details, in the argument order nBulletinDatabase and Activity_Profile use: token,
 * name, dob (AD), dob (BS), contact, permanent address, temporary address, image, description,
 * class, routine.
 */
public class StudentDetailModel {
    /**
     * Both birth dates and the routine are kept as plain text; nothing here parses or checks them.
     */
    private String api_token, full_name, dob_ad, dob_bs, contact, permanent_address,
            temporary_address, image, description, class_name, routine;

    /**
     * With eleven string parameters, a swapped pair compiles unnoticed: passing the permanent and
     * temporary addresses the other way round swaps what their two getters return.
     */
    public StudentDetailModel(String api_token, String full_name, String dob_ad, String dob_bs, String contact,
                              String permanent_address, String temporary_address, String image,
                              String description, String class_name, String routine) {
        this.api_token = api_token;
        this.full_name = full_name;
        this.dob_ad = dob_ad;
        this.dob_bs = dob_bs;
        this.contact = contact;
        this.permanent_address = permanent_address;
        this.temporary_address = temporary_address;
        this.image = image;
        this.description = description;
        // class_name comes after description and before routine, not next to full_name as it does
        // in LoginModel.
        this.class_name = class_name;
        this.routine = routine;
    }

    public String getApi_token() {
        return api_token;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getDob_ad() {
        return dob_ad;
    }

    public String getDob_bs() {
        return dob_bs;
    }

    public String getContact() {
        return contact;
    }

    public String getPermanent_address() {
        return permanent_address;
    }

    public String getTemporary_address() {
        return temporary_address;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getRoutine() {
        return routine;
    }
}
