package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the game server's stand-in and points the app at it, boots
 * MyApplication, starts SplashScreen as the launcher does, runs the main looper through the splash
 * delay and follows each screen started, then prints the screen in front with its visible texts
 * and saves its picture under target/. -Dplayer=returning starts as a player who has founded the
 * company. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(0);
        ApiClient.HOST = "127.0.0.1";
        ApiClient.PORT = String.valueOf(server.port());
        new ApiClient();
        if ("returning".equals(System.getProperty("player"))) {
            new GameUtils(RuntimeEnvironment.getApplication());
            GameUtils.getPreferences().edit().putBoolean("onboard", false).commit();
            GameUtils.saveBoolean("is_company_chosen", true);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity front = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        for (Intent next; ; ) {
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null)
                break;
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            front = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        printTexts(front.getWindow().getDecorView());
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target", front.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
