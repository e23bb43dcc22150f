package com.dalberix.android.property.bean;

import java.util.List;

/**
 * 首页通告分组
 */
public class GroupBean {
    private String name;
    private List<Notice> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Notice> getList() {
        return list;
    }

    public void setList(List<Notice> list) {
        this.list = list;
    }
}
