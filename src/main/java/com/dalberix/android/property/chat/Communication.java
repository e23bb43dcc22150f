/*
 * Describes a chat party, either a single contact or a chat room mapped onto the same fields.
 * Instances come from Gson parsing of JSON text, from a ChatRoom, or from a Parcel. Parcelable
 * support lets them pass between components. The Parcel constructor and writeToParcel must move
 * the nine fields in the same order.
 */
package com.dalberix.android.property.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Communication implements Parcelable {
    private String username;
    private String userid;
    private String photo;
    private String usercode;

    /**
     * A plain counter with no logic here; it reads 0 unless it is set or parsed.
     */
    private int newSize;
    /**
     * email, note and sex have no accessors but still travel through Gson and the Parcel.
     */
    private String email;
    private String note;
    private String sex;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Gives access to the same creator object stored in CREATOR.
     */
    public static Creator<Communication> getCreator() {
        return CREATOR;
    }

    public int getNewSize() {
        return newSize;
    }

    public void setNewSize(int newSize) {
        this.newSize = newSize;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Communication() {
    }

    public Communication(Parcel parcel) {
        // Reads the fields in exactly the order writeToParcel writes them, with newSize as the
        // only int. A new field must go at the same position in both methods.
        this.username = parcel.readString();
        this.userid = parcel.readString();
        this.photo = parcel.readString();
        this.usercode = parcel.readString();
        this.newSize = parcel.readInt();
        this.email = parcel.readString();
        this.note = parcel.readString();
        this.sex = parcel.readString();
        this.phone = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.userid);
        dest.writeString(this.photo);
        dest.writeString(this.usercode);
        dest.writeInt(this.newSize);
        dest.writeString(this.email);
        dest.writeString(this.note);
        dest.writeString(this.sex);
        dest.writeString(this.phone);
    }

    public static final Parcelable.Creator<Communication> CREATOR = new Parcelable.Creator<Communication>() {

        @Override
        public Communication[] newArray(int size) {
            return new Communication[size];
        }

        @Override
        public Communication createFromParcel(Parcel source) {
            return new Communication(source);
        }
    };

    public static List<Communication> parseList(String data) {
        // The TypeToken keeps the generic element type, so Gson builds Communication objects from
        // a JSON array instead of plain maps.
        return new Gson().fromJson(data, new TypeToken<List<Communication>>() {
        }.getType());
    }

    public Communication(ChatRoom chatRoom) {
        // The room id fills both usercode and userid, so getCommunication finds a room by its id.
        // email, note, sex and phone stay null, and newSize stays 0.
        this.usercode = chatRoom.getId();
        this.username = chatRoom.getGroupname();
        this.photo = chatRoom.getLogo();
        this.userid = chatRoom.getId();
    }

    public static Communication parse(String data) {
        // Parses one JSON object whose keys match the field names.
        return new Gson().fromJson(data, Communication.class);

    }

}
