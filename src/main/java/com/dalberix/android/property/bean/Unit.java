/*
 * Holds the unit string of an address.
 */
package com.dalberix.android.property.bean;

/**
 * 单元Bean
 */
public class Unit {
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
