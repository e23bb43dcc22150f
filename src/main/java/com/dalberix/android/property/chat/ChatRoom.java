package com.dalberix.android.property.chat;

/**
 * A group chat: its id, name, logo and count of new messages.
 */
public class ChatRoom {
    private String id;
    private String groupname;
    private String logo;
    private int newSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getLogo() {
        return logo;
    }

    public int getNewSize() {
        return newSize;
    }

    public void setNewSize(int newSize) {
        this.newSize = newSize;
    }
}
