package com.quanora.gorakhkali.notice;

/**
 * An image of the home screen's notice slider. Activity_Accounts keeps a list of these; the slider
 * itself reads the image URLs from the database.
 */
public class NoticeSliderModel {
}
