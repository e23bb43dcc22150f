package com.dalberix.android.property.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message, stored by FinalDb (id is the key). body is JSON with type and content.
 * hasRead is the one read state, named setReadFlag as well as isHasRead/setHasRead.
 */
public class ChatMessage implements Parcelable {
    private int id;
    private String fromUser;
    private String toUser;
    private String body;
    private long time;
    private boolean upload;
    private boolean download;
    private boolean hasRead;

    public ChatMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setReadFlag(boolean readFlag) {
        setHasRead(readFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fromUser);
        dest.writeString(toUser);
        dest.writeString(body);
        dest.writeLong(time);
        dest.writeInt(upload ? 1 : 0);
        dest.writeInt(download ? 1 : 0);
        dest.writeInt(hasRead ? 1 : 0);
    }

    private ChatMessage(Parcel in) {
        id = in.readInt();
        fromUser = in.readString();
        toUser = in.readString();
        body = in.readString();
        time = in.readLong();
        upload = in.readInt() == 1;
        download = in.readInt() == 1;
        hasRead = in.readInt() == 1;
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
