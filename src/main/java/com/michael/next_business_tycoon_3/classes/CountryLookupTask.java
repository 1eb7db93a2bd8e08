/*
 * Looks up the country for a latitude and longitude off the UI thread and saves its name in game
 * preferences. The constructor stores the coordinates, and doInBackground passes them to
 * reverseGeocode. That method asks the platform Geocoder for one English-locale address and
 * returns a TextPair whose suffix holds the country name. A non-blank country is saved under
 * player_country. The string returned from the background step only reaches onPostExecute, which
 * logs it.
 */
package com.michael.next_business_tycoon_3.classes;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class CountryLookupTask extends AsyncTask<Void, Integer, String>
{
    /**
     * Set only by the constructor and read in doInBackground on the background thread.
     */
    double lat =0, lng = 0;
    String logTag = "nbt";

    public CountryLookupTask(double selectedLat, double selectedLng)
    {
        super();
        lat = selectedLat;
        lng = selectedLng;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        Log.d(logTag+" PreExceute","On pre Exceute......");
    }

    private TextPair reverseGeocode(double lat, double lng) {
        Log.d(GameUtils.LOG_TAG,"getCityCountry lat: "+lat+" lng: "+lng);

        // Locale.ENGLISH makes the country name come back in English whatever the device language
        // is.
        Geocoder gc = new Geocoder(MyApplication.getAppContext(), Locale.ENGLISH);
        TextPair retVal = new TextPair();

        try
        {
            // Asks for at most one result. A null or empty list returns null, and any exception,
            // such as a geocoder I/O failure, is logged and also leads to the null return below.
            List<Address> addresses = gc.getFromLocation(lat, lng,1);
            if(addresses != null && addresses.size()>0)
            {
                Address address = addresses.get(0);


                if(address.getCountryName()!=null)
                    retVal.suffix = address.getCountryName();


                Log.d(GameUtils.LOG_TAG,"getCityCountry returning address: "+retVal.toString()
                        + " street: "+retVal.prefix
                        + " country: "+retVal.suffix);
                return(retVal);
            }
            else
            {
                Log.d(GameUtils.LOG_TAG,"getCityCountry address is null");

                return null;
            }
        }
        catch(Exception e)
        {
            Log.d(GameUtils.LOG_TAG,"exception getCityCountry: "+e.getMessage());
        }
        return null;
    }



    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        Log.d(logTag+" onProgressUpdate","You are in progress update ... " + progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(logTag+" onPostExecute",""+result);
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try
        {
            Log.d(logTag +" DoINBackGround","On doInBackground...");

            TextPair answer = reverseGeocode(lat, lng);

            if(answer!=null)
            {
                // A null, empty or whitespace-only country is skipped, so any previously saved
                // player_country value stays as it was.
                if(answer.suffix!=null && !answer.suffix.trim().equals(""))
                {
                    Log.d(logTag +" DoINBackGround","Setting country to : "+answer.suffix);
                    GameUtils.saveString("player_country", answer.suffix);
                }
            }

            return "You are at PostExecute";
        }
        catch(Exception e)
        {
            Log.d(logTag,"GetCountryAsync Exception: "+e.getMessage());

        }
        return "";
    }
}
