package com.ly.quickdev.library.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Parses a JSON array into a list; null for empty or unparsable input.
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        try {
            // Building the List type from cls makes the elements instances of cls rather than
            // generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
