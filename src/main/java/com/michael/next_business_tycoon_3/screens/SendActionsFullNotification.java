/*
 * Posts a high-importance "actions bar full" notification for any broadcast delivered to this
 * receiver. onReceive first makes sure the channel exists on Android 8 and later, then builds the
 * notification with a version-dependent icon. Tapping it opens SplashScreen with the actionsNot
 * extra. It is shown under id 2, and a notification_sent analytics event tagged actions is logged.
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

public class SendActionsFullNotification extends BroadcastReceiver{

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

        Log.d(GameUtils.LOG_TAG,"onReceive SendActionsFullNotification");

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8. Creating an existing id again is allowed and keeps
        // that channel's importance, so this can run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "NBT3 - actions full";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "NBT3_3";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"NBT3_3")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("Your actions bar is full!")
                .setContentText("Your employees await your instructions - continue developing your company now!");

        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        Intent myIntent = new Intent(context,
                SplashScreen.class);
        myIntent.putExtra("actionsNot",true);

        // Request code 0 and the SplashScreen target are shared with the attack notification, so
        // they share one PendingIntent. FLAG_UPDATE_CURRENT makes the latest extras win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // The attack notification also uses id 2, so posting either one replaces the other if it
        // is still showing.
        notificationManager.notify(2, builder.build());

        Bundle bundle = new Bundle();
        bundle.putString("not_type","actions");
        analytics.logEvent("notification_sent",bundle);
    }
}
