/*
 * Thin static wrappers around shared Gson instances, used to convert objects to and from JSON text
 * or trees.
 */
package com.torvavel.horoscope.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonUtils {

    private static final Gson gson = new Gson();
    private static final JsonParser jsonParser = new JsonParser();
    private static final Gson gsonCustom = new GsonBuilder().serializeNulls().create();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static JsonObject toJsonObject(Object src) {
        // Serialises src with the default Gson, then parses the text back into a tree.
        // getAsJsonObject throws if the JSON is not an object, for example a string or an array.
        return  jsonParser.parse(toJson(src)).getAsJsonObject();
    }
}
