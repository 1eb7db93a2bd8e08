/*
 * Stands in for the obfuscated RequestParams of android-async-http: hands on to the real
 * com.loopj.android.http.RequestParams (plain key=value fields).
 */
package d.d.a.a;

import com.loopj.android.http.RequestParams;

public class g extends RequestParams {

    /** put */
    public void a(String key, String value) {
        put(key, value);
    }

    /** add */
    public void g(String key, String value) {
        add(key, value);
    }
}
