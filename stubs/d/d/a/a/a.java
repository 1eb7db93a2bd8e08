/*
 * Stands in for the obfuscated AsyncHttpClient of android-async-http: hands on to the real
 * com.loopj.android.http.AsyncHttpClient.
 */
package d.d.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

public class a extends AsyncHttpClient {

    /** setTimeout */
    public void g(int timeout) {
        setTimeout(timeout);
    }

    /** post: the params go as a form body */
    public RequestHandle c(String url, g params, c_2 responseHandler) {
        return post(url, params, responseHandler);
    }
}
