/*
 * Stands in for the obfuscated ResponseHandlerInterface of android-async-http: the real
 * com.loopj.android.http.ResponseHandlerInterface under the app's name.
 */
package d.d.a.a;

import com.loopj.android.http.ResponseHandlerInterface;

public interface c_2 extends ResponseHandlerInterface {
}
