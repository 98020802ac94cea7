/*
 * Every method goes through one static Gson instance, so all of them follow Gson's default field
 * mapping.
 */
package com.iflytek.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to objects and back, with Gson.
 */
public class ParseUtils {
    private static final Gson GSON = new Gson();

    private ParseUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Type erasure keeps Gson from seeing List<T>, so each array element is mapped to clazz on
        // its own; JSON that is not an array throws IllegalStateException.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * The list as a JSON array.
     */
    public static String listToString(List<?> list) {
        return GSON.toJson(list);
    }
}
