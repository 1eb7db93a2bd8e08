/*
 * Posts a high-importance free-coins reminder for any broadcast delivered to this receiver. The
 * channel is channel-21, created on Android 8 and later, and tapping the notification opens
 * SplashScreen with the re_engagement_day_3 extra. The notification id and the PendingIntent
 * request code are both 21. Each post logs a notification_sent analytics event tagged
 * re_engagement_day_3.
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

public class SendCoinsBoostNotification extends BroadcastReceiver{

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

            Log.d(GameUtils.LOG_TAG, "onReceive SendCoinsBoostNotification");

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8; creating the same id again on later broadcasts
            // keeps the existing channel's importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = "NBT - COINS BOOST";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                String channelId = "channel-21";
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                notificationManager.createNotificationChannel(mChannel);

            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-21")
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("Get 15 free to boost your company!")
                    .setContentText("Boost your company with this free gold coins!");

            // Auto-cancel removes the notification once it is tapped.
            builder.setAutoCancel(true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);

            Intent myIntent = new Intent(context,
                    SplashScreen.class);
            myIntent.putExtra("re_engagement_day_3", true);

            // Request code 21, the notification's id, keeps this PendingIntent apart from the other
            // receivers' (request code 0), so neither replaces the other's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 21, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);

            // Id 21 differs from the ids 1 and 2 used by the other receivers, so this notification
            // neither replaces them nor is replaced by them.
            notificationManager.notify(21, builder.build());

            Bundle bundle = new Bundle();
            bundle.putString("not_type","re_engagement_day_3");
            analytics.logEvent("notification_sent",bundle);

    }
}
