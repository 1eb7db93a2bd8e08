/*
 * Stands in for the obfuscated Firebase entry point: m(Context) hands on to the real
 * FirebaseApp.initializeApp. It also keeps the application context for the Remote Config
 * stand-in, which reads its defaults from the app's resources.
 */
package com.google.firebase;

import android.content.Context;

public class c_2 {
    public static Context applicationContext;

    /** FirebaseApp.initializeApp */
    public static FirebaseApp m(Context context) {
        applicationContext = context.getApplicationContext();
        return FirebaseApp.initializeApp(context);
    }
}
