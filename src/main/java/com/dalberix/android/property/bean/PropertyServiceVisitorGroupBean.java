package com.dalberix.android.property.bean;

import java.util.List;

public class PropertyServiceVisitorGroupBean {
    private String time;
    private List<PropertyServiceVisitorChildBean> childData;

    public void setTime(String time) {
        this.time = time;
    }

    public List<PropertyServiceVisitorChildBean> getChildData() {
        return childData;
    }

    public void setChildData(List<PropertyServiceVisitorChildBean> childData) {
        this.childData = childData;
    }
}
