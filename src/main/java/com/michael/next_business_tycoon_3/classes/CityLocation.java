/*
 * Holds a named city point with its rank and country, plus a set of fixed LatLng positions for
 * capitals and country centres that exist apart from any instance.
 */
package com.michael.next_business_tycoon_3.classes;

import com.google.android.gms.maps.model.LatLng;

public class CityLocation {
    public double latitude;
    public double longitude;
    public String name;
    public int rank;
    public String country;

    // preset map locations
    public static final LatLng washingtonDc= new LatLng(38.907192, -77.036871);
    /**
     * Each LatLng is latitude then longitude in decimal degrees. Southern latitudes and western
     * longitudes are negative, as with Buenos Aires at -34.6, -58.4.
     */
    public static final LatLng buenosAires= new LatLng(-34.603684, -58.381559);
    public static final LatLng canberra= new LatLng(-35.282000, 149.128684);
    public static final LatLng brasilia= new LatLng(-15.794229, -47.882166);
    public static final LatLng beijing= new LatLng(39.904211, 116.407395);
    public static final LatLng ottawa= new LatLng(45.421530, -75.697193);
    public static final LatLng franceCenter= new LatLng(46.227600, 2.213700);
    public static final LatLng berlin= new LatLng(52.520007, 13.404954);
    public static final LatLng newDelhi= new LatLng(28.613939, 77.209021);
    public static final LatLng jakarta= new LatLng(-6.208763, 106.845599);
    public static final LatLng rome= new LatLng(41.890251, 12.492373);
    public static final LatLng tokyo= new LatLng(35.652832, 139.839478);
    public static final LatLng seoul= new LatLng(37.532600, 127.024612);
    public static final LatLng mexicoCity= new LatLng(19.432608, -99.133209);
    public static final LatLng moscow= new LatLng(55.755800, 37.618423);
    public static final LatLng riyadh= new LatLng(24.774265, 46.738586);
    public static final LatLng southAfrica= new LatLng(-30.559500, 22.937500);
    public static final LatLng istanbul= new LatLng(41.015137, 28.979530);
    public static final LatLng unitedKingdom= new LatLng(52.240479, -0.902656);


    /**
     * The coordinates, name and country are copied straight across, and rank takes the value of
     * aWeight.
     */
    public CityLocation(double aLatitude, double aLongitude, String aName, int aWeight, int aMinLevel, int aMaxLevel, int aMarketShare, boolean isCapitol, String aCountry, int aSquadCount) {
        latitude = aLatitude;
        longitude = aLongitude;
        name = aName;
        rank = aWeight;
        country = aCountry;
    }

}
