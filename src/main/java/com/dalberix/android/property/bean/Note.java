package com.dalberix.android.property.bean;

/**
 * 留言
 */
public class Note {
    private String anonymous;
    private String content;
    private String createtime;

    public String getAnonymous() {
        return anonymous;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
