package com.dalberix.android.property.bean;

/**
 * 小区Bean
 */
public class Area {
    private String area;

    public String getArea() {
        return area;
    }
}
