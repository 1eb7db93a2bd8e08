/*
 * Posts a high-importance free-gold reminder for any broadcast delivered to this receiver. The
 * channel is channel-01, created on Android 8 and later, and tapping the notification opens
 * SplashScreen with the onboard extra. The notification id and the PendingIntent request code are
 * both 1. Each post logs a notification_sent analytics event tagged on_board.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;

public class SendOnBoardMessage extends BroadcastReceiver {

    private FirebaseAnalytics analytics;

    /**
     * API 21 and above get the white icon, older versions the black one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        //传入资源id
        return  useWhiteIcon ? R.drawable.ic_notification_white_24dp:R.drawable.ic_notification_black_24dp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        analytics = FirebaseAnalytics.getInstance(context);

        Log.d(GameUtils.LOG_TAG,"onReceive SendOnBoardMessage");

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8; creating the same id again on later broadcasts keeps
        // the existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "NBT - Economic boom";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "channel-01";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"channel-01")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("Get 5 gold coins for free!")
                .setContentText("Days of economic boom! log in and get 5 coins for free!");

        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        Intent myIntent = new Intent(context,
                SplashScreen.class);
        myIntent.putExtra("onboard",true);

        // Request code 1, the notification's id, keeps this PendingIntent apart from the other
        // receivers', so neither replaces the other's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // Id 1 differs from the ids 2 and 21 used by the other receivers, so this notification
        // neither replaces them nor is replaced by them.
        notificationManager.notify(1, builder.build());

        Bundle bundle = new Bundle();
        bundle.putString("not_type","on_board");
        analytics.logEvent("notification_sent",bundle);


    }
}
