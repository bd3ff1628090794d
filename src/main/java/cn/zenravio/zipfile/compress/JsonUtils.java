/*
 * Turns objects into JSON text and back with one shared Gson instance.
 */
package cn.zenravio.zipfile.compress;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Use this overload for generic targets such as a list of beans, because a plain Class loses
     * the type arguments.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
