package com.dalberix.android.property.bean;

public class PropertyServiceCardItemBean {
    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
