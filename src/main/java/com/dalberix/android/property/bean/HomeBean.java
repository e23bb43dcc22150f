/*
 * Holds a single name string.
 */
package com.dalberix.android.property.bean;

public class HomeBean {
    private String  Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
