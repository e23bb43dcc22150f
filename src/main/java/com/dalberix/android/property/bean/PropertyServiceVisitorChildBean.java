package com.dalberix.android.property.bean;

public class PropertyServiceVisitorChildBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
