/*
 * Wraps an image string that may list several paths separated by semicolons.
 */
package com.dalberix.android.property.bean;

public class Image {
    private String img;
    private String[] imgPath;

    public String[] getImgPath() {
        // Built on first call and then reused. "a.jpg;b.jpg" gives two entries, and a string with
        // no ";" gives one. Because split drops trailing empty parts, "a;b;" also gives two.
        if (imgPath == null) {
            if (img.contains(";"))
                imgPath = img.split(";");
            else
                imgPath = new String[]{img};
        }
        return imgPath;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
