package com.dalberix.android.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小区通告
 */
public class Notice implements Parcelable {
    private String id;
    private String title;
    private String strContent;
    private String createtime;
    private String img;
    private int isread;// 0未读

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStrContent() {
        return strContent;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getImg() {
        return img;
    }

    public int getIsread() {
        return isread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(strContent);
        dest.writeString(createtime);
        dest.writeString(img);
        dest.writeInt(isread);
    }

    protected Notice(Parcel in) {
        id = in.readString();
        title = in.readString();
        strContent = in.readString();
        createtime = in.readString();
        img = in.readString();
        isread = in.readInt();
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
