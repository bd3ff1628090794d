/*
 * Implements JsonConverter by handing both serialization and parsing to the Gson instance given in
 * the constructor.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public final class GsonJsonConverter implements JsonConverter {

    public final Gson gson;

    public GsonJsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both return null
        // without reaching Gson; other malformed text can still throw JsonSyntaxException.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

}
