/*
 * Stands in for the obfuscated TypeToken of Gson: the real com.google.gson.reflect.TypeToken,
 * used as an anonymous subclass that names the type, e.g. new a<ArrayList<X>>(){}.e().
 */
package d.c.b.w;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class a<T> extends TypeToken<T> {

    protected a() {
    }

    /** getType */
    public Type e() {
        return getType();
    }
}
