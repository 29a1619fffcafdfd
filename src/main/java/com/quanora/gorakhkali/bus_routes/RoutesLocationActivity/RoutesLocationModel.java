/*
 * Fixed once built: all four values come from the constructor and have only getters.
 */
package com.quanora.gorakhkali.bus_routes.RoutesLocationActivity;

/**
 * A stop of a bus route: route id, name and position.
 */
public class RoutesLocationModel {
    private int id;
    private String location;
    private double latitude;
    private double longitude;

    /**
     * Latitude comes before longitude; neither is range-checked here.
     */
    public RoutesLocationModel(int id, String location, double latitude, double longitude) {
        this.id = id;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
