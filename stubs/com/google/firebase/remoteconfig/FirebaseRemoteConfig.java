/*
 * Stands in for Firebase Remote Config (not served here). There is no config server: the defaults
 * come from an XML resource (<defaultsMap><entry><key/><value/></entry></defaultsMap>), a fetch
 * completes at once and brings back the defaults, and activate makes the fetched values current.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * The app's config, on the app's context. The real library takes it from the default FirebaseApp,
     * which cannot start here (the app's resources hold no Firebase options), so the process's
     * application is used.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** Without a server nothing in the settings applies. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Defaults from an XML resource; an entry without a value gets "". */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value);
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // As the library does: the entries read so far are kept.
            Log.e("FirebaseRemoteConfig", "Cannot read the defaults XML", e);
        } finally {
            parser.close();
        }
    }

    /** fetch: completes at once; what comes back is the defaults. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>(defaults);
        return Tasks.forResult(null);
    }

    /** True when fetched values were made current. */
    public Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    /** The current value, else the default, else "". */
    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        if (defaults.containsKey(key)) {
            return defaults.get(key);
        }
        return "";
    }
}
