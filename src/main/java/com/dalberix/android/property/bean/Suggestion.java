package com.dalberix.android.property.bean;

/**
 * 意见箱记录
 */
public class Suggestion {
    private String id;
    private String title;
    private String content;
    private String suggestionstate;// 1等待采纳 2采纳 3归档
    private String suggestiontime;
    private String area;
    private String anonymous;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSuggestionstate() {
        return suggestionstate;
    }

    public String getSuggestiontime() {
        return suggestiontime;
    }

    public String getArea() {
        return area;
    }

    public String getAnonymous() {
        return anonymous;
    }
}
