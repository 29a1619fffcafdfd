package com.quanora.gorakhkali.helper;

/**
 * Addresses of the school's server. BASE_URL points at the server stand-in on this machine
 * (stubs/server, see README); API_TOKEN is the school's api_key for it.
 */
public class Config {
    public static final String BASE_URL = "http://localhost:8089/";
    public static final String API_TOKEN = "gorakhkali-demo-key";
    /**
     * The update check appends API_TOKEN to this.
     */
    public static final String UPDATE_URL = BASE_URL + "version?api_key=";
}
