/*
 * Holds a single type string for an around-info category.
 */
package com.dalberix.android.property.bean;

/**
 * 周边信息大类型
 */
public class AroundInfoType {
    private String atype;

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }
}
