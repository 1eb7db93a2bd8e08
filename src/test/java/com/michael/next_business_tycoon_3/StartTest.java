/*
 * Checks how the app starts: the application class, and where SplashScreen sends a player on a
 * first run, on a later run without a company, and on a later run with one. Started screens are
 * read from the shadow application's queue of started intents. Each read removes one intent, so
 * the intents are read in the order they were started. The onboard preference chooses between
 * onboarding and the delayed route; is_company_chosen chooses between the map and HomeActivity.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.screens.GoogleMaps;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.OnBoard1;
import com.michael.next_business_tycoon_3.screens.OnBoard2;
import com.michael.next_business_tycoon_3.screens.OnBoard3;
import com.michael.next_business_tycoon_3.screens.OnBoard4;
import com.michael.next_business_tycoon_3.screens.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the app's start from the launcher, the onboarding slides and the splash's routing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // GameUtils is created over the application so the tests can write its preferences before
        // the splash is built.
        new GameUtils(app);
    }

    private Intent nextStarted() {
        // Returns null once every started intent has been read.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds a single slide on its own, presses its button, then checks which screen was started
     * next and that the slide finished itself.
     */
    private void next(Class<? extends Activity> slide, Class<? extends Activity> expected, int button) {
        Activity activity = Robolectric.buildActivity(slide).setup().get();
        activity.findViewById(button).performClick();
        assertEquals(expected.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationStartsItsServices() {
        assertTrue(app instanceof MyApplication);
        assertEquals(app, MyApplication.getAppContext());
    }

    @Test
    public void firstRunOnboardsThroughFourSlidesToTheWorldMap() {
        // With no onboard flag saved, the splash starts the first slide at once, without the
        // looper being idled.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(OnBoard1.class.getName(), nextStarted().getComponent().getClassName());
        next(OnBoard1.class, OnBoard2.class, R.id.next_button);
        next(OnBoard2.class, OnBoard3.class, R.id.next_button);
        next(OnBoard3.class, OnBoard4.class, R.id.next_button);
        next(OnBoard4.class, GoogleMaps.class, R.id.next_button_2);
        // The default of true makes this check fail if the flag was never saved, so the last slide
        // must have written false.
        assertFalse(GameUtils.getPreferences().getBoolean("onboard", true));
    }

    @Test
    public void laterRunSplashWaitsThenOpensTheMapWithoutACompany() {
        GameUtils.getPreferences().edit().putBoolean("onboard", false).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        // A later run starts nothing at once; the route appears only after the main looper is run
        // 6 seconds ahead.
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(GoogleMaps.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterRunPassesTheNotificationExtrasToHome() {
        GameUtils.getPreferences().edit().putBoolean("onboard", false).commit();
        GameUtils.saveBoolean("is_company_chosen", true);
        // All four extras are set on the launch intent, and each one must be copied onto the
        // intent that opens HomeActivity.
        Intent launch = new Intent(app, SplashScreen.class).putExtra("onboard", true)
                .putExtra("attackNot", true).putExtra("re_engagement_day_3", true).putExtra("actionsNot", true);
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("onboard", false));
        assertTrue(home.getBooleanExtra("attackNot", false));
        assertTrue(home.getBooleanExtra("re_engagement_day_3", false));
        assertTrue(home.getBooleanExtra("actionsNot", false));
    }
}
