package com.dalberix.android.property.bean;

public class ContactPropertyItemBean {
    private String post;
    private String addr;

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
