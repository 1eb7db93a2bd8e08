/*
 * Application subclass that sets up process-wide state when the app starts. It keeps a static
 * application context and the current activity, and holds the tutorial flags. onCreate initializes
 * Firebase, deletes one data file on first run, creates an ApiClient and starts billing. Billing
 * stores the queried product list for purchaseProduct to search. Each purchase result is handled
 * by granting the matching in-game package and then consuming the purchase.
 */
package com.michael.next_business_tycoon_3.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.multidex.MultiDexApplication;

import com.michael.next_business_tycoon_3.api.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The interface's method a(e_2, List<i>), implemented at the end of the class, receives the
 * purchase results that drive handlePurchase.
 */
public class MyApplication extends MultiDexApplication implements com.android.billingclient.api.j {

    private static boolean loggingEnabled = true;

    /**
     * These flags start false on every launch and are not saved by this class.
     */
    public static boolean startUpsIntroPending = false;
    public static boolean stockMarketIntroPending = false;
    public static boolean contractsIntroPending = false;
    public static boolean freeOffersTabPending = false;
    public static boolean firstActionBlinkPending = false;
    public static boolean closeMapPending = false;
    public static boolean tutorialShown = false;
    public static boolean armyIntroPending = false;
    public static boolean armyTabIntroPending = false;
    public static boolean countryStartUpsIntroPending = false;
    public static boolean resourcesIntroPending = false;
    public static boolean startUpsTourEnded = false;
    public static boolean crossPromoShown = false;

    /**
     * Null until onCreate runs, so static getters called earlier return null.
     */
    private static Context appContext;
    /**
     * Changed only through setCurrentActivity; the ad and billing code show their UI on whatever
     * activity is stored here.
     */
    private static Activity currentActivity;

    public static synchronized Context getAppContext() {
        return MyApplication.appContext;
    }

    public static synchronized Activity getCurrentActivity() {
        return MyApplication.currentActivity;
    }

    public static synchronized void setCurrentActivity(Activity currentActivity) {
        MyApplication.currentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be stored before the Firebase call, because that call reads it back
        // through getAppContext.
        MyApplication.appContext = this;

        com.google.firebase.FirebaseApp.initializeApp(getAppContext());

        // The first launch without the "fixed" key deletes ZoomTables.data from internal storage
        // and then records the key, so later launches skip the deletion. apply writes the key
        // asynchronously.
        SharedPreferences prefs = getSharedPreferences("google_bug", MODE_PRIVATE);
        if (prefs != null && prefs.contains("fixed") == false) {
            File file = new File(getFilesDir(), "ZoomTables.data");
            file.delete();
            prefs.edit().putBoolean("fixed", true).apply();
        }

        new ApiClient();

        // Billing starts last, after the context and Firebase are ready.
        initBilling();
    }

    /**
     * Writes to the debug log under the tag "NBT" only while loggingEnabled is true.
     */
    public static void logDebug(String log){
        if (loggingEnabled){
            Log.d("NBT", log);
        }
    }


    /**
     * After startDelay ms, the view fades from transparent to opaque over 400 ms and then
     * reverses, repeating forever until its animation is cleared. The Handler is created on the
     * calling thread, which therefore needs a Looper.
     */
    public static void fadeInView(final View v, long startDelay){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation a = new AlphaAnimation(0.00f, 1.00f);
                a.setDuration(400);
                a.setStartOffset(20);
                a.setRepeatMode(Animation.REVERSE);
                a.setRepeatCount(Animation.INFINITE);
                v.startAnimation(a);
            }
        }, startDelay);

    }

    /****************** :  Billing : ******************/

    public static boolean purchasePending = false;
    private static com.android.billingclient.api.b billingClient;
    /**
     * Stays null until the product query succeeds, and until then purchaseProduct does nothing.
     */
    private static List<com.android.billingclient.api.k> productDetails;

    private void initBilling(){

        // The client is built from a builder that is given this application, so the interface
        // method a(...) receives the purchase updates.
        com.android.billingclient.api.b.b_2 builder = com.android.billingclient.api.b.c(this);
        builder.b();
        builder.c(this);
        billingClient = builder.a();

        billingClient.e(new com.android.billingclient.api.c_2() {
            @Override
            public void a(com.android.billingclient.api.e_2 billingResult) {
                // A result code of 0 is the only one treated as success here.
                if (billingResult.c() == 0) {
                    // These five names must match the strings checked in grantPackage, so adding a
                    // package means editing both places.
                    List<String> skuList = new ArrayList<>();
                    skuList.add("one_dollar_package");
                    skuList.add("five_dollar_package");
                    skuList.add("ten_dollar_package");
                    skuList.add("fifty_dollar_package");
                    skuList.add("hundred_dollar_package");
                    com.android.billingclient.api.l.b paramsBuilder = com.android.billingclient.api.l.e();
                    paramsBuilder.b(skuList);
                    paramsBuilder.c("inapp");
                    billingClient.d(paramsBuilder.a(), new com.android.billingclient.api.m() {
                        @Override
                        public void a(com.android.billingclient.api.e_2 billingResult, List<com.android.billingclient.api.k> list) {
                            if (billingResult.c() == 0){
                                if (MyApplication.this != null) {
                                    // Each successful query replaces the whole stored list.
                                    productDetails = list;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void b() {
                // Only logs; nothing reconnects here, so productDetails keeps whatever it last
                // held.
                Log.d("poop", "onSkuDetailsResponse onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Searches the stored list for the entry whose a() equals productInfo. For example,
     * "five_dollar_package" starts the flow for that entry on the current activity. A null list or
     * a name with no match does nothing and reports no error.
     */
    public static void purchaseProduct(String productInfo){
        if (productDetails != null){
            com.android.billingclient.api.k chosenProduct = null;
            boolean skuFound = false;
            for (com.android.billingclient.api.k kDetails : productDetails){
                if (productInfo.equals(kDetails.a())){
                    chosenProduct = kDetails;
                    skuFound = true;
                    break;
                }
            }
            if (skuFound){
                com.android.billingclient.api.d_2.b flowBuilder = com.android.billingclient.api.d_2.p();
                flowBuilder.b(chosenProduct);
                com.android.billingclient.api.d_2 flowParams = flowBuilder.a();
                billingClient.b(currentActivity,flowParams);
            }
        }
    }

    /**
     * The package is granted before the purchase is consumed, and purchasePending is raised before
     * either step.
     */
    private void handlePurchase(com.android.billingclient.api.i purchase) {
        purchasePending = true;
        grantPackage(purchase);
        consumePurchase(purchase);
    }

    /**
     * Maps the purchase's e() string to a package: one to valueZero, five to valueOne, ten to
     * valueThree, fifty to valueFour and hundred to valueFive. A string matching none of these
     * grants no package, but the steps below still run.
     */
    private void grantPackage(com.android.billingclient.api.i purchase){
        if (purchase.e().equals("one_dollar_package")){
            GameUtils.addPackage(currentActivity, ItemInfo.valueZero);
        }
        else if (purchase.e().equals("five_dollar_package")){
            GameUtils.addPackage(currentActivity, ItemInfo.valueOne);
        }
        else if (purchase.e().equals("ten_dollar_package")){
            GameUtils.addPackage(currentActivity, ItemInfo.valueThree);
        }
        else if (purchase.e().equals("fifty_dollar_package")){
            GameUtils.addPackage(currentActivity, ItemInfo.valueFour);
        }
        else if (purchase.e().equals("hundred_dollar_package")){
            GameUtils.addPackage(currentActivity, ItemInfo.valueFive);
        }
        // Every handled purchase turns ads off, marks the player as a payer and logs
        // "iap_completed" with the player's level and entrance count.
        GameUtils.saveBoolean("show_adds", false);
        Bundle p2 = new Bundle();
        p2.putString("type", purchase.e());
        p2.putInt("user_level", GameUtils.level);
        p2.putInt("app_entrance_counter", GameUtils.appEntranceCounter);
        AnalyticsTracker.getInstance().logEventWithParams("iap_completed", p2);
        GameUtils.saveBoolean("payer", true);
    }

    /**
     * The consume parameters are built from the purchase's c() and a() values, and the response is
     * only logged.
     */
    private void consumePurchase(final com.android.billingclient.api.i purchase) {
        com.android.billingclient.api.g.b builder = com.android.billingclient.api.g.e();
        builder.c(purchase.c());
        builder.b(purchase.a());
        com.android.billingclient.api.g consumeParams = builder.a();
        billingClient.a(consumeParams, new com.android.billingclient.api.h() {
                    @Override
                    public void a(com.android.billingclient.api.e_2 billingResult, String s) {
                        Log.d("poop", "onConsumeResponse billingResult: " + billingResult.c() + " s: " + s);
                    }
                });

    }

    @Override
    public void a(com.android.billingclient.api.e_2 billingResult, List<com.android.billingclient.api.i> purchases) {
        Log.d("poop", "onPurchasesUpdated billingResult: " + billingResult.c());
        // Purchases are handled only when the result code is 0 and a list is present; each one in
        // the list goes through handlePurchase in order.
        if (billingResult.c() == 0 && purchases != null) {
            for (com.android.billingclient.api.i purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }
}
