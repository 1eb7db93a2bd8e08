/*
 * Opens a Street View panorama at coordinates passed as the double extras lat and lon, using the
 * support panorama fragment with id map in the layout.
 */
package com.michael.next_business_tycoon_3.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class StreetViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_service_screen_layout);

        // getExtras must be non-null, so the activity has to be started with extras. A missing lat
        // or lon key reads as 0.0.
        Bundle b = getIntent().getExtras();
        double lat_ = b.getDouble("lat");
        double lon_ = b.getDouble("lon");

        final LatLng position = new LatLng(lat_, lon_);

        Log.d("poop", "StreetViewPanoramaActivity onCreate lat: " + lat_ + " lon: " + lon_);

        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.map);
        // The panorama arrives asynchronously. Skipping setPosition on recreation lets the
        // panorama keep its restored view instead of jumping back to the start point.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        // Only set the position on startup (when savedInstanceState is null).
                        if (savedInstanceState == null) {
                            panorama.setPosition(position);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers itself as the current activity on every resume, which callers of
        // MyApplication.getCurrentActivity, such as showSocialDialog, depend on.
        MyApplication.setCurrentActivity(this);

    }
}//end class
