/*
 * Stands in for the obfuscated Gson: hands on to the real com.google.gson.Gson (a final class, so
 * it is held, not extended).
 */
package d.c.b;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class e_2 {
    private final Gson gson = new Gson();

    /** fromJson to a class */
    public <T> T i(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /** fromJson to a generic type */
    public <T> T j(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /** toJson */
    public String r(Object src) {
        return gson.toJson(src);
    }
}
