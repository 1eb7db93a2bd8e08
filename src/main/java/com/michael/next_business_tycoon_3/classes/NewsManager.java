/*
 * Holds the news list as a shared object saved to SharedPreferences under the key news as Gson
 * JSON. load must run before addNews or getNews, since the list is null until then. A stored value
 * replaces the shared instance, so callers re-fetch getInstance after load.
 */
package com.michael.next_business_tycoon_3.classes;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import com.google.gson.Gson;

public class NewsManager {
    private static NewsManager instance = null;

    private ArrayList<NewsItem> newsItems;

    private NewsManager() {
    }

    public static NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }


    /**
     * position is the insert index and must lie between 0 and the list size.
     */
    public void addNews(NewsItem news, int position) {
        // An index below 0 or above the size throws IndexOutOfBoundsException; 0 puts the item
        // first.
        newsItems.add(position, news);
    }

    public ArrayList<NewsItem> getNews() {
        return newsItems;
    }

    public void load() {
        newsItems = new ArrayList<>();
        String json = GameUtils.getPreferences().getString("news", "");
        Log.d(GameUtils.LOG_TAG, "NewsManager json: " + json);
        if (!json.equals("")) {
            // The object load was called on keeps its new empty list; getNews on the replaced
            // instance returns the stored items.
            instance = new Gson().fromJson(json, NewsManager.class);
        }
    }

    public void save() {
        SharedPreferences prefs = GameUtils.getPreferences();
        if (prefs != null)
            prefs.edit().putString("news", new Gson().toJson(instance)).apply();
    }
}
