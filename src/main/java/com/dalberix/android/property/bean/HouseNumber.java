/*
 * Holds the house-number string for a room.
 */
package com.dalberix.android.property.bean;

/**
 * 房间号Bean
 */
public class HouseNumber {
    private String housenumber;

    public String getHousenumber() {
        return housenumber;
    }

    public void setHousenumber(String housenumber) {
        this.housenumber = housenumber;
    }
}
