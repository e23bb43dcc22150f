package com.dalberix.android.property.bean;

/**
 * 楼层Bean
 */
public class Floor {
    private String floor;

    public String getFloor() {
        return floor;
    }
}
