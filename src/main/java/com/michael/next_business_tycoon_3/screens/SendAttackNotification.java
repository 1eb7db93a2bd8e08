/*
 * Posts a high-importance "you have been attacked" notification for any broadcast delivered to
 * this receiver. The channel is created on Android 8 and later, and tapping the notification opens
 * SplashScreen with the attackNot extra. It is shown under id 2, and a notification_sent analytics
 * event tagged attacked is logged.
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

public class SendAttackNotification extends BroadcastReceiver {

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

            CharSequence name = "NBT3 - attacks";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "NBT3_2";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"NBT3_2")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("You have been attacked!")
                .setContentText("You are under attack check the foreign screen for more details");

        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        Intent myIntent = new Intent(context,
                SplashScreen.class);
        myIntent.putExtra("attackNot",true);

        // This shares request code 0 and the SplashScreen target with the actions-full
        // notification, so FLAG_UPDATE_CURRENT swaps in this extra for both.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // Uses id 2, the same id as the actions-full notification, so whichever is posted last
        // replaces the other.
        notificationManager.notify(2, builder.build());

        Bundle bundle = new Bundle();
        bundle.putString("not_type","attacked");
        analytics.logEvent("notification_sent",bundle);

    }
}
