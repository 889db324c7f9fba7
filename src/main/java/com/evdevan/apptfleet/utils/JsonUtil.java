package com.evdevan.apptfleet.utils;

import com.evdevan.apptfleet.props.AplicacaoProps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Single Gson used for the web service and for the JSON kept in preferences and extras. Dates use
 * AplicacaoProps.DATE_FORMAT_WS.
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat(AplicacaoProps.DATE_FORMAT_WS)
            .create();

    /**
     * Null or empty text gives null.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }

        return GSON.fromJson(json, type);
    }

    public static String toJson(Object objeto) {
        return GSON.toJson(objeto);
    }
}
