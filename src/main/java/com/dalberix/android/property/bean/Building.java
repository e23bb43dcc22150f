package com.dalberix.android.property.bean;

/**
 * 栋Bean
 */
public class Building {
    private String building;

    public String getBuilding() {
        return building;
    }
}
