/*
 * Stands in for the obfuscated JsonHttpResponseHandler of android-async-http: the real
 * com.loopj.android.http.JsonHttpResponseHandler, whose callbacks are handed on to the app's names.
 */
package d.d.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class d_2 extends JsonHttpResponseHandler implements c_2 {

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        N(statusCode, headers, response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        M(statusCode, headers, response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        w(statusCode, headers, responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        E(statusCode, headers, responseString, throwable);
    }

    @Override
    public final void onStart() {
        u();
    }

    /** onSuccess with a JSON object */
    public void N(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
    }

    /** onSuccess with a JSON array */
    public void M(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
    }

    /** onSuccess with a text body */
    public void w(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    /** onFailure with a text body */
    public void E(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    /** onStart */
    public void u() {
        super.onStart();
    }

    /** Older array callback (status, array); version 1.4.8 no longer calls it. */
    public void L(int statusCode, JSONArray response) {
    }

    /** Older array callback (array only); version 1.4.8 no longer calls it. */
    public void O(JSONArray response) {
    }
}
