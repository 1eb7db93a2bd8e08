/*
 * Polls the server for chat messages, sorts the messages it is given into three category lists and
 * keeps them in shared preferences across restarts. startFetch and stopFetch, counted per caller,
 * run fetchRunnable on a Handler; the runnable calls ServerApi.fetchChatMessages with the last id
 * seen and then reschedules itself. Messages come in through onMessagesReceived, which advances
 * and saves that id, appends each message by chatType and writes the trimmed lists back. While
 * listening, it also tells every registered DoneListener.
 */
package com.michael.next_business_tycoon_3.classes;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.listeners.DoneListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChatMessageManager {

    private static ChatMessageManager instance;
    private boolean fetchStarted = false;
    private boolean listening = false;
    private int fetchCount = 0;// screens started and not yet stopped; polling ends when the last one stops
    /**
     * Newest message id seen, restored from preferences so that fetches after a restart start from
     * it; it is 0 when nothing was saved.
     */
    private int lastFetchedMessageId = 0;
    private long fetchIntervalMillis = 2 * 60 * 1000;// 2 minutes default, overridden from remote config in the constructor

    /**
     * Each run fetches and then posts itself again after fetchIntervalMillis, so polling repeats
     * until stopFetch or startFetch removes it from the handler.
     */
    Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(GameUtils.LOG_TAG, "Handler run ");
            fetchMessages();
            handler.postDelayed(this, fetchIntervalMillis);
        }
    };

    private ArrayList<ChatMessage> tipsAndTricks = new ArrayList<>();
    private ArrayList<ChatMessage> gettingStarted = new ArrayList<>();
    private ArrayList<ChatMessage> miscMessages = new ArrayList<>();

    Handler handler;
    private ArrayList<DoneListener> listeners;

    private ChatMessageManager() {
        lastFetchedMessageId = GameUtils.getPreferences().getInt("lastFetchedMessageId", 0);

        listeners = new ArrayList<>();
        // A Handler built with no arguments is tied to the calling thread's Looper. The first
        // getInstance call must therefore happen on a thread that has one, such as the main
        // thread.
        handler = new Handler();
        try {
            // The config value is in seconds, so "90" gives 90000 ms. A missing or non-numeric
            // value throws, is logged, and leaves the two-minute default in place.
            fetchIntervalMillis = Integer.valueOf(RemoteConfigManager.getInstance().getString("chat_fetch_interval_seconds")) * 1000;
        } catch (Exception e) {
            Log.e(GameUtils.LOG_TAG, "Error setting fetch interval");
        }

        readListsFromPrefs();

    }


    private void fetchMessages() {
        try {
            ServerApi.fetchChatMessages(lastFetchedMessageId);
        } catch (Exception e) {
            Log.d(GameUtils.LOG_TAG, "exception fetching chat messeges: " + e.getMessage());
        }
    }

    public static ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    private void notifyListeners() {
        Log.d(GameUtils.LOG_TAG, "notifyListeners");
        for (DoneListener aListener : listeners) {
            Log.d(GameUtils.LOG_TAG, "notifytig listener");
            aListener.onDone();
        }
    }

    private void readListsFromPrefs() {
        Log.d(GameUtils.LOG_TAG, "readListsFromSP started...");
        Type type = new TypeToken<ArrayList<ChatMessage>>() {
        }.getType();

        String json = GameUtils.getPreferences().getString("tt_list", "");
        Log.d(GameUtils.LOG_TAG, "TIPS_AND_TRICKS_KEY ChatMessageManager json: " + json);
        // An empty string means nothing was saved, so the empty list created with the field stays
        // in place.
        if (!json.isEmpty()) {
            tipsAndTricks = new Gson().fromJson(json, type);
        }

        json = GameUtils.getPreferences().getString("gs_list", "");
        Log.d(GameUtils.LOG_TAG, "GETTING_STARTED_KEY ChatMessageManager json: " + json);
        if (!json.isEmpty()) {
            gettingStarted = new Gson().fromJson(json, type);
        }
        json = GameUtils.getPreferences().getString("mi_list", "");
        Log.d(GameUtils.LOG_TAG, "MISC_KEY ChatMessageManager json: " + json);
        if (!json.isEmpty()) {
            miscMessages = new Gson().fromJson(json, type);
        }

        // No listener can be registered while the constructor is still running, so on this path
        // the loop reaches none.
        notifyListeners();

    }

    /**
     * Only the stored copy is trimmed: each list's last 100 messages are saved. With 130 messages,
     * indices 30 to 129 are stored while all 130 stay in memory, and an empty list is saved as an
     * empty JSON array.
     */
    private void writeListsToPrefs() {
        int startPosition;


        ArrayList<ChatMessage> listToWrite = new ArrayList<>();
        if (tipsAndTricks.size() > 0) {

            // if list is bigger than 100, take the last 100 elements
            if (tipsAndTricks.size() > 100) {
                startPosition = tipsAndTricks.size() - 100;
                for (int i = startPosition; i < tipsAndTricks.size(); i++) {
                    listToWrite.add(tipsAndTricks.get(i));
                }
            } else {
                // if list is small, take all the elements
                for (int i = 0; i < tipsAndTricks.size(); i++) {
                    listToWrite.add(tipsAndTricks.get(i));
                }
            }
        }

        if (GameUtils.getPreferences() != null) {
            GameUtils.getPreferences().edit().putString("tt_list", new Gson().toJson(listToWrite)).apply();
        }

        listToWrite.clear();

        if (gettingStarted.size() > 0) {

            // if list is bigger than 100, take the last 100 elements
            if (gettingStarted.size() > 100) {
                startPosition = gettingStarted.size() - 100;
                for (int i = startPosition; i < gettingStarted.size(); i++) {
                    listToWrite.add(gettingStarted.get(i));
                }
            } else {
                // if list is small, take all the elements
                for (int i = 0; i < gettingStarted.size(); i++) {
                    listToWrite.add(gettingStarted.get(i));
                }
            }
        }

        if (GameUtils.getPreferences() != null) {
            GameUtils.getPreferences().edit().putString("gs_list", new Gson().toJson(listToWrite)).apply();
        }

        listToWrite.clear();
        if (miscMessages.size() > 0) {

            // if list is bigger than 100, take the last 100 elements
            if (miscMessages.size() > 100) {
                startPosition = miscMessages.size() - 100;
                for (int i = startPosition; i < miscMessages.size(); i++) {
                    listToWrite.add(miscMessages.get(i));
                }
            } else {
                // if list is small, take all the elements
                for (int i = 0; i < miscMessages.size(); i++) {
                    listToWrite.add(miscMessages.get(i));
                }
            }
        }

        if (GameUtils.getPreferences() != null) {
            GameUtils.getPreferences().edit().putString("mi_list", new Gson().toJson(listToWrite)).apply();
        }

    }

    public void addListener(DoneListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what is saved next. Type 0 is
     * getting started, 1 is tips and tricks, 2 is misc, and any other type falls back to tips and
     * tricks.
     */
    public ArrayList<ChatMessage> getMessages(int type) {

        if (type == 1) {
            return tipsAndTricks;
        } else if (type == 2) {
            return miscMessages;
        } else if (type == 0) {
            return gettingStarted;
        }

        return tipsAndTricks;
    }

    public void onMessagesReceived(ArrayList<ChatMessage> newList) {
        Log.d(GameUtils.LOG_TAG, "messagesReceived");
        if (newList != null && newList.size() > 0) {
            // The last element is taken as the newest. Its id becomes the mark only if it is
            // positive, and the mark is saved whether or not it changed.
            int newId = newList.get(newList.size() - 1).id;
            if (newId > 0) {
                lastFetchedMessageId = newId;
            }
            GameUtils.getPreferences().edit().putInt("lastFetchedMessageId", lastFetchedMessageId).apply();

            // A message whose chatType is not 0, 1 or 2 goes into no list.
            for (ChatMessage one : newList) {
                if (one.chatType == 1) {
                    tipsAndTricks.add(one);
                } else if (one.chatType == 0) {
                    gettingStarted.add(one);
                } else if (one.chatType == 2) {
                    miscMessages.add(one);
                }
            }
            try {
                writeListsToPrefs();

            } catch (Exception e) {
                Log.d(GameUtils.LOG_TAG, "exception writing chat lists!: " + e.getMessage());
            }

        }

        // While listening, listeners hear about every response, even a null or empty one.
        if (listening) {
            notifyListeners();
        }

    }

    public void removeListener(DoneListener listener) {
        listeners.remove(listener);
    }


    /**
     * Only the first start ever fetches at once; fetchStarted is never reset, so a start after
     * stopFetch waits a full interval. Removing before posting keeps a single pending run however
     * many callers start.
     */
    public void startFetch() {
        Log.d(GameUtils.LOG_TAG, "startMessagesFetch");
        if (!fetchStarted) {
            fetchMessages();
        }
        fetchCount++;
        handler.removeCallbacks(fetchRunnable);
        handler.postDelayed(fetchRunnable, fetchIntervalMillis);

        fetchStarted = true;
        listening = true;
    }

    public void stopFetch() {
        Log.d(GameUtils.LOG_TAG, "stopFetch");
        // With two starts the count is 2: the first stop drops it to 1 and returns, and the second
        // drops it to 0 and cancels polling. A stop at count 0 also cancels.
        if (fetchCount > 0 && --fetchCount > 0) return;
        listening = false;

        handler.removeCallbacks(fetchRunnable);

    }


}
