package com.dalberix.android.property.bean;

public class ChatingItemBean {
    private String content;
    private int type;// 0发送 1接收

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
