package com.quanora.gorakhkali.developer_profile;

/**
 * A developer tile: caption and drawable resource id.
 */
public class ProfileModel {
    private String name;
    private int image;

    public ProfileModel(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
