package cn.zenravio.zipfile.compress;

import java.lang.reflect.Type;

/**
 * Turns objects into JSON text and back.
 */
public interface JsonConverter {
    String toJson(Object object);

    <T> T fromJson(String json, Type type);
}
