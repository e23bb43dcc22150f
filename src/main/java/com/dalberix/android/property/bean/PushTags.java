/*
 * Holds five push-tag strings, one for each address level: area, building, unit, floor and house
 * number. Each has a plain getter and setter. Values are stored exactly as given; nothing here
 * computes, checks or combines them.
 */
package com.dalberix.android.property.bean;

/**
 * 存放推送的tag
 */
public class PushTags {
    private static final String TAG = "PushTags";
    /**
     * All five fields start null and stay null until set.
     */
    private String areamd5;
    private String buildingmd5;
    private String unitmd5;
    private String floormd5;
    private String housenumbermd5;

    public String getAreamd5() {
        return areamd5;
    }

    public void setAreamd5(String areamd5) {
        this.areamd5 = areamd5;
    }

    public String getBuildingmd5() {
        return buildingmd5;
    }

    public void setBuildingmd5(String buildingmd5) {
        this.buildingmd5 = buildingmd5;
    }

    public String getUnitmd5() {
        return unitmd5;
    }

    public void setUnitmd5(String unitmd5) {
        this.unitmd5 = unitmd5;
    }

    public String getFloormd5() {
        return floormd5;
    }

    public void setFloormd5(String floormd5) {
        this.floormd5 = floormd5;
    }

    public String getHousenumbermd5() {
        return housenumbermd5;
    }

    public void setHousenumbermd5(String housenumbermd5) {
        this.housenumbermd5 = housenumbermd5;
    }
}
