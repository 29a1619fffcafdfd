/*
 * Carries one stored account's four text values in constructor order, read back through getters,
 * with no setters.
 */
package com.quanora.gorakhkali.database_models;

/**
 * One signed-in account, as stored in the login table: token, name, image, class.
 */
public class LoginModel {
    private String api_token, full_name, image, class_name;

    /**
     * All four are strings, so the caller must keep the order given above or the values land under
     * the wrong getters.
     */
    public LoginModel(String api_token, String full_name, String image, String class_name) {
        this.api_token = api_token;
        this.full_name = full_name;
        this.image = image;
        this.class_name = class_name;
    }

    public String getApi_token() {
        return api_token;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getImage() {
        return image;
    }

    public String getClass_name() {
        return class_name;
    }
}
