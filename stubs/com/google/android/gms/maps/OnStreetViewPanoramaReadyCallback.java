// Stand-in for the Google Maps SDK OnStreetViewPanoramaReadyCallback: receives the panorama.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
