/*
 * Wraps the Firebase Remote Config client as one shared instance. The first getInstance sets it up
 * with the bundled XML defaults and starts one fetch, and getString then reads whatever values are
 * currently active. The fetch runs asynchronously, so reads made right after setup, such as the
 * chat interval, see defaults or values activated earlier.
 */
package com.michael.next_business_tycoon_3.classes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.michael.next_business_tycoon_3.R;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private static FirebaseRemoteConfig remoteConfig;
    private static Context currentActivity;


    private RemoteConfigManager() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);

            startFetch();
        }
    }

    public static RemoteConfigManager getInstance() {
        Log.d("poop", "RemoteConfigManager getInstance");
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * A fetch starts only when the current activity is an Activity; otherwise none is made and the
     * defaults stay in effect. fetch(3600) lets values cached within the last hour be reused, and
     * tying the listener to the activity drops it when that activity stops.
     */
    private void startFetch() {
        currentActivity = MyApplication.getCurrentActivity();

        if (currentActivity instanceof Activity) {
            Activity activity = (Activity) currentActivity;
            remoteConfig.fetch(3600)
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Fetched values stay invisible to getString until activate()
                                // applies them.
                                remoteConfig.activate();
                            } else {
                                Log.d(GameUtils.LOG_TAG, "startFetch is NOT Successful");
                            }
                        }
                    });
        }
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }


}
