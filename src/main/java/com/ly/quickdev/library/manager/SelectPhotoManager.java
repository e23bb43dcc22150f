/*
 * A process-wide singleton shared by the screens that pick photos; it holds the tick limit and the
 * list of chosen paths.
 */
package com.ly.quickdev.library.manager;

import java.util.ArrayList;

/**
 * The photo paths ticked in ChoosePhotoActivity and how many may be ticked.
 */
public class SelectPhotoManager {
    private static SelectPhotoManager sInstance;
    /**
     * Stays 0 until setLimite is called.
     */
    private int mLimite;
    private ArrayList<String> mPhotos = new ArrayList<>();

    public static synchronized SelectPhotoManager getInstance() {
        if (sInstance == null)
            sInstance = new SelectPhotoManager();
        return sInstance;
    }

    public void setLimite(int limite) {
        mLimite = limite;
    }

    public int getLimite() {
        return mLimite;
    }

    /**
     * Returns the live list, and ChoosePhotoActivity adds and removes paths in it directly.
     */
    public ArrayList<String> getPhotos() {
        return mPhotos;
    }
}
