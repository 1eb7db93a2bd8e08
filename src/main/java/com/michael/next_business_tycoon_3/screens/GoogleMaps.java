/*
 * Runs the game's world map screen, which works in two modes chosen from the static GameUtils
 * flags. When no company is chosen yet, or the player is choosing headquarters, a map tap drops a
 * single marker and offers to build headquarters there. Otherwise the map shows site and company
 * markers, and tapping one opens a dialog picked from the marker's title. The map arrives
 * asynchronously: onResume calls initMap, and marker toggles do nothing until the callback has
 * stored googleMap. onStart and onStop attach and detach the chat feed that fills the ticker, and
 * the other screens are reached by setting HomeActivity.pendingTab and finishing.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.ChatMessage;
import com.michael.next_business_tycoon_3.classes.ChatMessageManager;
import com.michael.next_business_tycoon_3.classes.CityLocation;
import com.michael.next_business_tycoon_3.classes.CountryLookupTask;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;
import com.michael.next_business_tycoon_3.classes.TextPair;
import com.michael.next_business_tycoon_3.listeners.DoneListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleMaps extends Activity implements DoneListener {
    /**
     * Markers added by addSiteMarkers; created on first use and walked by removeSiteMarkers to
     * take them off the map.
     */
    List<Marker> siteMarkers;
    /**
     * Markers added by addCompanyMarkers, the player's own company included; removeCompanyMarkers
     * walks this list.
     */
    List<Marker> companyMarkers;
    ImageButton companyLogoButton;
    ImageButton financeButton;
    ImageButton extraButton;
    ImageButton worldCompaniesButton;
    ImageButton worldSitesButton;

    ImageView actionsButton;
    private GoogleMap googleMap;
    TextView moneyText, actionsText, rankText, reputationText;
    ImageView backButton;
    ImageView financeIcon;
    LinearLayout controlsLayout;
    TextView noCompanyText;
    LinearLayout chatLayout;
    ImageView assistantImage;
    private TextView pulseView;

    private Context context;
    /**
     * Toggle state read by switchWorldCompanies: true after addCompanyMarkers runs, false after
     * removeCompanyMarkers clears a non-empty list.
     */
    private boolean companyMarkersShown = false;
    /**
     * Same toggle role for site markers, used by switchWorldSites.
     */
    private boolean siteMarkersShown = false;
    /**
     * The one temporary marker placed by a map tap in headquarters mode; the next tap removes it
     * before adding a new one.
     */
    Marker selectedMarker = null;
    private TextView tickerText;
    /**
     * Set in onCreate only when the "show_casino" extra equals "yes"; the map callback then zooms
     * in and opens the casino site dialog.
     */
    private boolean showCasino = false;

    /**
     * Attaches an endless pulsing scale animation to the view: it grows from 1x to 1.3x around a
     * point at 70% of its width and height, over 1800 ms per cycle. It uses setAnimation rather
     * than startAnimation, so the view's own drawing starts it.
     */
    private void startPulse(View view) {
        ScaleAnimation anim = new ScaleAnimation(
                1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.7f);

        anim.setDuration(1800);
        anim.setRepeatCount(ScaleAnimation.INFINITE);
        view.setAnimation(anim);
    }


    /**
     * Builds one marker per entry in GameUtils.getSites(). The title is the site name, the snippet
     * is its country, and the icon comes from the site's rank. Returns early on a null or empty
     * list, and any exception is swallowed, so a failure partway leaves the markers added so far.
     */
    private void addSiteMarkers() {
        try {
            if (GameUtils.getSites() == null || GameUtils.getSites().size() == 0) {
                return;
            }


            if (this.siteMarkers == null)
                this.siteMarkers = new ArrayList<>();

            for (int i = 0; i < GameUtils.getSites().size(); i++) {

                MarkerOptions marker1 = new MarkerOptions().position(
                        new LatLng(GameUtils.getSites().get(i).latitude, GameUtils.getSites().get(i).longitude)).title(GameUtils.getSites().get(i).name);
                marker1.icon(BitmapDescriptorFactory
                        .fromResource(GameUtils.getSiteMarkerIcon(GameUtils.getSites().get(i).rank)));
                marker1.snippet(GameUtils.getSites().get(i).country);
                this.siteMarkers.add(this.googleMap.addMarker(marker1));
            }

            // The toggle is set even though markers are only appended, so switchWorldSites removes
            // them on its next call.
            this.siteMarkersShown = true;
        } catch (Exception e) {
        }
    }

    /**
     * Looks up a fixed population for an upper-case country name by exact match, for example
     * "CHINA" gives 1370000000. Any name not listed, a different case included, falls through to
     * 10000000. A null name throws because equals is called on it.
     */
    private long getCountryPopulation(String countryName) {
        if (countryName.equals("USA")) {
            return 321000000;
        }

        if (countryName.equals("ARGENTINA")) {

            return 43420000;
        }
        if (countryName.equals("AUSTRALIA")) {
            return 23780000;
        }
        if (countryName.equals("BRAZIL")) {
            return 207800000;
        }
        if (countryName.equals("CHINA")) {
            return 1370000000;
        }
        if (countryName.equals("CANADA")) {
            return 35380000;
        }
        if (countryName.equals("FRANCE")) {
            return 66810000;
        }
        if (countryName.equals("GERMANY")) {
            return 81410000;
        }
        if (countryName.equals("INDIA")) {
            return 1311000000;
        }
        if (countryName.equals("INDONESIA")) {
            return 257600000;
        }
        if (countryName.equals("ITALY")) {
            return 60010000;
        }
        if (countryName.equals("JAPAN")) {
            return 127000000;
        }
        if (countryName.equals("KOREA")) {
            return 50620000;
        }
        if (countryName.equals("MEXICO")) {
            return 127000000;
        }
        if (countryName.equals("RUSSIA")) {
            return 144000000;
        }
        if (countryName.equals("SAUDI ARABIA")) {
            return 31540000;
        }
        if (countryName.equals("SOUTH AFRICA")) {
            return 55000000;
        }
        if (countryName.equals("TURKEY")) {
            return 78670000;
        }
        if (countryName.equals("UNITED KINGDOM")) {
            return 66000000;
        }

        return 10000000;
    }


    /**
     * Requests the map only while googleMap is null, so each later onResume call skips the setup
     * and the callback runs once per instance. The callback turns off the my-location button and
     * rotation, swaps to the map music, then either sets up headquarters picking or shows the
     * markers.
     */
    private void initMap() {

        try {
            if (googleMap == null) {
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);
                        GameUtils.stopMusic(context);
                        GameUtils.playSound(context, "world_map_music");

                        // Headquarters mode applies both when the player has no company and when
                        // they are relocating headquarters.
                        if (!GameUtils.isCompanyChosen || GameUtils.isChoosingHeadquarters) {
                            startPulse(pulseView);

                            if (!GameUtils.isCompanyChosen || GameUtils.isChoosingHeadquarters) {
                                worldCompaniesButton.setVisibility(View.GONE);
                                worldSitesButton.setVisibility(View.GONE);
                                // The assistant intro is shown only to players who have no company
                                // yet. Relocating headquarters skips it.
                                if (!GameUtils.isChoosingHeadquarters)
                                    showAssistantIntro();
                                // Starts the camera at fixed coordinates at zoom level 3.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.730610, -73.935242), 3));
                            }

                            // In headquarters mode each tap recenters the camera on the tapped
                            // point and replaces the temporary marker. It then opens the build
                            // dialog with that point, or shows the normal markers once the flags
                            // say a company exists and no relocation is under way.
                            GoogleMap.OnMapClickListener map_listener = new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng position) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(position));

                                    if (selectedMarker != null)
                                        selectedMarker.remove();

                                    MarkerOptions marker = new MarkerOptions().position(
                                            position).title("");
                                    marker.icon(BitmapDescriptorFactory
                                            .fromResource(GameUtils.getLevelIcon(1)));
                                    marker.snippet("");
                                    selectedMarker = googleMap.addMarker(marker);

                                    LatLng location = position;
                                    double lat = location.latitude;
                                    double lng = location.longitude;

                                    if (!GameUtils.isCompanyChosen || GameUtils.isChoosingHeadquarters) {
                                        showHeadquartersDialog(null, location);
                                    }

                                    if (GameUtils.isCompanyChosen && !GameUtils.isChoosingHeadquarters) {
                                        showMapMarkers();
                                    }

                                }
                            };

                            googleMap.setOnMapClickListener(map_listener);

                        } else {
                            showMapMarkers();
                            // With the casino extra the camera zooms to fixed coordinates at level
                            // 6 and the "Las Vegas" site dialog opens by name, because no marker
                            // is passed.
                            if (showCasino) {
                                googleMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(36.114647, -115.172813), 6));

                                showSiteDialog(MyApplication.getCurrentActivity(), null, "Las Vegas");
                            }
                        }
                    }
                });


            }
        } catch (Exception e) {
            // A failure while requesting the map stores the logged-in flag, clears
            // isChoosingHeadquarters, returns the player to HomeActivity with a toast and closes
            // this screen.
            e.printStackTrace();
            GameUtils.saveBoolean("is_logeed_in", true);
            Intent homeIntent = new Intent(context, HomeActivity.class);
            GameUtils.showToast(context, "Error while opening map, please try while GPS is on", 1);
            GameUtils.isChoosingHeadquarters = false;
            startActivity(homeIntent);
            finish();
        }
    }

    /**
     * Passing time costs actions, and fewer than 5 refuses. A refusal plays the negative sound and
     * puts a hint into GameUtils.newsText, which updateTicker later shows. Otherwise
     * GameUtils.passTime runs the turn, the result toast shows, and the money and actions labels
     * are refreshed against the 200 cap.
     */
    private void onActionsClick() {
        final HashMap<String, String> params = new HashMap<>();

        params.put("screen", "GoogleMaps");
        if (GameUtils.actions < 5) {
            GameUtils.showToast(context, "Not enough actions", 2000);
            GameUtils.playSound(context, "negetive");
            GameUtils.newsText = "Every half hour you will gain 10 more actions, alternatively you can gain actions on the \"Extra\" tab (most right screen)";
        } else {
            GameUtils.playSound(context, "pass_time");

            Long moneyGained = GameUtils.passTime(this);
            GameUtils.showPassTimeResult(context, moneyGained, 1000);
            moneyText.setText("$" + GameUtils.formatMoney(GameUtils.money));
            actionsText.setText(GameUtils.actions + "/200");
            // The out-of-actions dialog appears only when the count reaches exactly 0 and the
            // shown flag is false. The preference is then saved so it is not repeated.
            if (GameUtils.actions == 0 && !GameUtils.outOfActionsDialogShown) {
                GameUtils.playSound(context, "social");
                GameUtils.showMessageDialog(context, "Out of actions!", "Out of actions!",
                        "You just ran out of actions but dont worry!\n" +
                                "Every half hour you will receive 10 additional actions!\n\n" +
                                "Notice that You can also get free actions at the \"Extra\" tab");
                GameUtils.saveBoolean("is_out_of_actions_dialog_shown", true);
            }
        }
    }

    /**
     * Takes every recorded company marker off the map and clears the toggle. A null or empty list
     * returns without touching the toggle.
     */
    private void removeCompanyMarkers() {
        if (this.companyMarkers == null || this.companyMarkers.size() <= 0) {
            return;
        }
        for (Marker companyMarker : this.companyMarkers) {
            companyMarker.remove();
        }
        this.companyMarkersShown = false;
    }

    /**
     * Takes every recorded site marker off the map and clears the toggle. A null or empty list
     * returns without touching the toggle.
     */
    private void removeSiteMarkers() {
        if (this.siteMarkers == null || this.siteMarkers.size() <= 0) {
            return;
        }
        for (Marker siteMarker : this.siteMarkers) {
            siteMarker.remove();
        }
        this.siteMarkersShown = false;
    }

    /**
     * Players below level 5 read feed 0 and the rest read feed 1. Messages are joined as "name
     * (id): text" with two spaces between them, for example "Acme (42): hi  Beta (7): yo  ". An
     * empty result leaves the current ticker text in place.
     */
    private void showRecentMessages() {
        String msgText = "";
        List<ChatMessage> messages;
        if (GameUtils.level < 5)
            messages = ChatMessageManager.getInstance().getMessages(0);
        else
            messages = ChatMessageManager.getInstance().getMessages(1);

        for (ChatMessage message : messages)
            msgText += message.companyName + " (" + message.companyId + "): " + message.messageText + "  ";


        if (!msgText.isEmpty())
            tickerText.setText(msgText);
    }

    /**
     * Leaves headquarters mode visually: it hides the pulse hint, reloads the sites, adds both
     * marker sets, shows the two toggle buttons and installs the marker tap handler.
     */
    private void showMapMarkers() {
        pulseView.setVisibility(View.GONE);
        GameUtils.loadSites();
        addSiteMarkers();
        addCompanyMarkers();
        worldCompaniesButton.setVisibility(View.VISIBLE);
        worldSitesButton.setVisibility(View.VISIBLE);

        // Centers on the tapped marker and opens the dialog that fits its kind
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                CameraUpdate center_position = CameraUpdateFactory.newLatLng(marker.getPosition());

                googleMap.animateCamera(center_position);


                // The title decides the dialog. A title containing "(Site" is checked first, then
                // one containing "cou" for countries, and everything else is parsed as a company
                // title.
                if (marker.getTitle().contains("(Site")) {
                    showSiteDialog(context, marker, null);
                } else if (marker.getTitle().contains("cou")) {
                    showCountryDialog(context, marker);
                } else {
                    showCompanyDialog(context, marker, false);
                }
                // Returning true consumes the tap, so the default info window does not open on top
                // of the dialog.
                return true;
            }
        });
    }

    /**
     * Feed 1 is fetched again after the null check. Either result decides only whether
     * showRecentMessages, which picks its own feed by level, is used.
     */
    private void updateTicker() {
        List<ChatMessage> messages = null;
        if (ChatMessageManager.getInstance().getMessages(1) != null)
            messages = ChatMessageManager.getInstance().getMessages(1);

        // The recent messages replace the ticker message only above level 5 and with feed 1
        // non-empty. At exactly level 5 the plain ticker message shows.
        if (messages != null && messages.size() != 0 && GameUtils.level > 5) {
            showRecentMessages();
        } else {
            tickerText.setText(GameUtils.newsText);
        }
    }

    /**
     * Shows a bottom-aligned, untitled, transparent dialog for a country marker. The name is the
     * marker title with every "cou" removed, and it supplies the flag, the population from
     * getCountryPopulation and the label. The button opens CountryMain with that name as
     * "countryName".
     */
    private void showCountryDialog(Context context, Marker marker) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.country_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String countryName = marker.getTitle().replace("cou", "");

        GameUtils.findCountry(marker.getTitle());
        ((ImageView) d.findViewById(R.id.imageViewCountryFlag)).setImageResource(GameUtils.getCountryFlag(countryName));
        ((TextView) d.findViewById(R.id.textView4)).setText(GameUtils.formatMoney(getCountryPopulation(countryName)));

        ((TextView) d.findViewById(R.id.textView7)).setText(countryName);
        ((Button) d.findViewById(R.id.btnEyeStartup)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GoogleMaps.this, CountryMain.class);
                intent.putExtra("countryName", countryName);
                startActivity(intent);
                d.dismiss();
            }
        });
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }

    /**
     * Shows a two-panel tutorial at the bottom without dimming the map. "Proceed" swaps the
     * description panel for the points panel. "Don't show again" is the only way out, since back
     * and outside taps are disabled: it sets MyApplication.tutorialShown and closes this whole
     * screen.
     */
    public void showTutorialDialog(String title, String mainDescription, int backgroundImageResource) {

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.new_competition_dialog);

        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        GameUtils.playSound(context, "social");

        final TextView textViewTitle = (TextView) d.findViewById(R.id.textView2);
        final RelativeLayout layoutMainTutorial = (RelativeLayout) d.findViewById(R.id.layoutTutorialMainDesc);
        final RelativeLayout layoutPointsCollection = (RelativeLayout) d.findViewById(R.id.relativeLayoutPointsCollection);
        Button btnProceed = (Button) d.findViewById(R.id.btnPerform);
        Button btnDontShowAgain = (Button) d.findViewById(R.id.btnDontShowAgain);
        layoutPointsCollection.setVisibility(View.GONE);
        layoutMainTutorial.setVisibility(View.VISIBLE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutPointsCollection.setVisibility(View.VISIBLE);
                layoutMainTutorial.setVisibility(View.GONE);
            }
        };

        btnProceed.setText("Proceed");
        btnProceed.setOnClickListener(listener);


        textViewTitle.setText(title);
        ((TextView) d.findViewById(R.id.textViewMainTutorial)).setText(mainDescription);

        btnDontShowAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
                MyApplication.tutorialShown = true;
                finish();
            }
        });


        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();

    }

    @Override
    public void onDone() {

        showRecentMessages();
    }

    /**
     * Adds the player's own marker when a company is chosen, then one marker per entry in
     * GameUtils.relevantCompanies. Each title is "name#id" and the snippet comes from
     * buildCompanySnippet, which is the format showCompanyDialog parses back. The list is created
     * on first use.
     */
    public void addCompanyMarkers() {
        if (this.companyMarkers == null) {
            this.companyMarkers = new ArrayList<>();
        }
        if (GameUtils.isCompanyChosen) {
            // The player's own title uses "# " (with a space) before the id and other companies
            // use "#". showCompanyDialog trims after '#', so both parse to the same id.
            this.companyMarkers.add(this.googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(GameUtils.companyLatitude, GameUtils.companyLongitude))
                    .title(GameUtils.companyName + "# " + String.valueOf(GameUtils.companyId))
                    .snippet(GameUtils.buildCompanySnippet(GameUtils.level, GameUtils.worldRank, GameUtils.country, GameUtils.getNetWorth())).icon(BitmapDescriptorFactory
                            .fromResource(GameUtils.getLevelIcon(GameUtils.level)))));
        }
        if (GameUtils.relevantCompanies != null) {
            for (int i = 0; i < GameUtils.relevantCompanies.size(); i++) {
                int levelIconComp = GameUtils.relevantCompanies.get(i).level;
                // A company with latitude or longitude exactly 0 is treated as having no location
                // and gets no marker. For example, a company at (0, 12.5) is skipped.
                if (!(GameUtils.relevantCompanies.get(i).latitude == 0 || GameUtils.relevantCompanies.get(i).longitude == 0)) {
                    this.companyMarkers.add(this.googleMap.addMarker(new MarkerOptions().position(
                            new LatLng(GameUtils.relevantCompanies.get(i).latitude, GameUtils.relevantCompanies.get(i).longitude))
                            .title(GameUtils.relevantCompanies.get(i).name + "#" + String.valueOf(GameUtils.relevantCompanies.get(i).id))
                            .snippet(GameUtils.buildCompanySnippet(levelIconComp, GameUtils.relevantCompanies.get(i).rank, GameUtils.relevantCompanies.get(i).country, GameUtils.relevantCompanies.get(i).netWorth)).icon(BitmapDescriptorFactory
                                    .fromResource(GameUtils.getLevelIcon(levelIconComp)))));
                }
            }
        }
        this.companyMarkersShown = true;
    }

    @Override
    public void onBackPressed() {
        GameUtils.isChoosingHeadquarters = false;
        GameUtils.stopMusic(context);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.googlemaps);
            this.context = this;
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_google_maps);
            this.controlsLayout = (LinearLayout) findViewById(R.id.controlsLayout);
            this.worldCompaniesButton = (ImageButton) findViewById(R.id.toggleShowWorldCompaniesButton);
            this.worldSitesButton = (ImageButton) findViewById(R.id.toggleShowWorldSitesButton);
            this.chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
            this.assistantImage = (ImageView) findViewById(R.id.imageViewAssistant);

            this.actionsButton = (ImageView) findViewById(R.id.imageViewActions);
            this.actionsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GoogleMaps.this.onActionsClick();
                }
            });

            this.reputationText = (TextView) findViewById(R.id.textView_reputation);
            this.rankText = (TextView) findViewById(R.id.textViewPerception);
            rankText.setText("" + GameUtils.worldRank);
            reputationText.setText("" + GameUtils.prestigePoints);
            if (GameUtils.prestigePoints >= 0)
                this.reputationText.setTextColor(Color.GREEN);
            else
                this.reputationText.setTextColor(Color.RED);
            this.backButton = (ImageView) findViewById(R.id.imageViewBackMenu);
            this.backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back icon sets pendingTab to 0, unlike onBackPressed, which leaves
                    // pendingTab alone.
                    HomeActivity.pendingTab = 0;
                    finish();
                }

            });
            this.financeIcon = (ImageView) findViewById(R.id.imageViewMainFinance);
            this.financeIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GoogleMaps.this.openFinance(null);
                }
            });
            this.moneyText = (TextView) findViewById(R.id.textViewMapMoney);

            this.moneyText.setText("$" + GameUtils.formatMoney(GameUtils.money));
            this.actionsText = (TextView) findViewById(R.id.actionsTextView);
            this.actionsText.setText(GameUtils.actions + "/200");
            Bundle bundle = getIntent().getExtras();
            int mode = 0;
            if (bundle != null) {
                mode = bundle.getInt("mode");
            }

            // The extra must be the exact string "yes"; any other value, or a missing key, leaves
            // showCasino false.
            if (bundle != null && bundle.containsKey("show_casino") && bundle.getString("show_casino").equals("yes"))
                this.showCasino = true;

            tickerText = (TextView) findViewById(R.id.textViewScreenTicker);
            // Selecting the ticker lets a marquee-style TextView scroll its text.
            tickerText.setSelected(true);
            this.companyLogoButton = (ImageButton) findViewById(R.id.companyLogoButton);
            this.companyLogoButton.setImageResource(GameUtils.getLevelIcon(GameUtils.level));
            this.financeButton = (ImageButton) findViewById(R.id.financeButton);
            this.extraButton = (ImageButton) findViewById(R.id.extra_button);
            this.noCompanyText = (TextView) findViewById(R.id.no_company_text);
            if (GameUtils.companyId == 0 || !GameUtils.isCompanyChosen) {
                AnalyticsTracker.getInstance().logEvent("google_maps_first_open");
                this.companyLogoButton.setVisibility(View.GONE);
                this.financeButton.setVisibility(View.GONE);
                this.extraButton.setVisibility(View.GONE);
                this.controlsLayout.setVisibility(View.GONE);
                this.noCompanyText.setVisibility(View.VISIBLE);
            }
            this.pulseView = (TextView) findViewById(R.id.textViewPulse);
            // Each creation with a true "onboard" extra adds 5 gold coins to the saved balance and
            // announces it.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("onboard")) {
                GameUtils.saveInt("gold_coins", GameUtils.getGoldCoins() + 5);
                GameUtils.showToast(this, "Rewarded 5 gold coins!", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(GameUtils.LOG_TAG, "exception: " + e.getMessage());
            GameUtils.saveBoolean("is_logeed_in", true);
            GameUtils.showToast(context, "Error while opening map, please try while GPS is on", 1);
        }
        // This listener is set outside the try block, so it relies on chatLayout having been found
        // above.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent chatIntent = new Intent(context, ChatRoom.class);
                startActivity(chatIntent);
            }
        });
        // The tutorial opens only when the "show_tutorial" extra is exactly "yes"; a missing extra
        // counts as no.
        if (!(getIntent().getStringExtra("show_tutorial") == null || !getIntent().getStringExtra("show_tutorial").equals("yes"))) {
            showTutorialDialog("World Map", "On the world map you can see other companies spread on the map\n\nIn addition there are different types of sites in which you can perform various actions\n\nNotice that as you move up in levels more sites will be revealed ", 0);
        }

    }

    /**
     * Registers this activity as the current one, starts or skips the map request, and refreshes
     * the header from GameUtils, since other screens may have changed the money, actions or level.
     * The controls and the ticker update only for a player with a chosen company and a nonzero id.
     */
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        initMap();
        this.moneyText.setText("$" + GameUtils.formatMoney(GameUtils.money));
        this.actionsText.setText(GameUtils.actions + "/200");
        this.companyLogoButton.setImageResource(GameUtils.getLevelIcon(GameUtils.level));
        if (GameUtils.companyId != 0 && GameUtils.isCompanyChosen) {
            this.noCompanyText.setVisibility(View.VISIBLE);
            this.companyLogoButton.setVisibility(View.VISIBLE);
            this.financeButton.setVisibility(View.VISIBLE);
            this.extraButton.setVisibility(View.VISIBLE);
            this.controlsLayout.setVisibility(View.VISIBLE);
            this.noCompanyText.setVisibility(View.GONE);
            updateTicker();
        } else {
            this.companyLogoButton.setVisibility(View.GONE);
            this.financeButton.setVisibility(View.GONE);
            this.extraButton.setVisibility(View.GONE);
            this.controlsLayout.setVisibility(View.GONE);
            this.noCompanyText.setVisibility(View.VISIBLE);
            this.assistantImage.setVisibility(View.GONE);
        }
        // Each of these flags acts once. startUpsIntroPending shows the startups intro; otherwise
        // closeMapPending marks the tutorial shown and closes this screen. Either way the flag
        // is cleared here.
        if (MyApplication.startUpsIntroPending == true) {
            showCountryIntro("Start-ups", "You can invest in startups companies based on different countries on the world\n\nLet's checkout startups in United States");
            MyApplication.startUpsIntroPending = false;
        } else if (MyApplication.closeMapPending == true) {
            MyApplication.tutorialShown = true;
            MyApplication.closeMapPending = false;
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (GameUtils.isCompanyChosen && !GameUtils.isChoosingHeadquarters) {
            ChatMessageManager.getInstance().addListener(this);
            ChatMessageManager.getInstance().startFetch();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (GameUtils.isCompanyChosen && !GameUtils.isChoosingHeadquarters) {
            ChatMessageManager.getInstance().removeListener(this);
            ChatMessageManager.getInstance().stopFetch();
        }
    }

    /**
     * Asks HomeActivity for tab 8 and closes the map.
     */
    public void openExtra(View v) {
        HomeActivity.pendingTab = 8;
        finish();
    }

    /**
     * Asks HomeActivity for tab 1 and closes the map. The finance icon in onCreate calls this with
     * a null view.
     */
    public void openFinance(View v) {
        HomeActivity.pendingTab = 1;
        finish();
    }

    /**
     * Needs both a chosen company and a ready map. It jumps the camera to the headquarters,
     * animates to zoom 4, saves the "clicked_my_company" preference, stops any animation on the
     * logo button and opens the player's own company dialog.
     */
    public void openMyCompany(View v) {
        if (GameUtils.isCompanyChosen && this.googleMap != null) {
            CameraUpdate center_position = CameraUpdateFactory.newLatLng(new LatLng(GameUtils.companyLatitude, GameUtils.companyLongitude));
            CameraUpdate zoom_in = CameraUpdateFactory.zoomTo(4);
            googleMap.moveCamera(center_position);
            googleMap.animateCamera(zoom_in);
            GameUtils.getPreferences().edit().putBoolean("clicked_my_company", true).apply();
            this.companyLogoButton.clearAnimation();
            showCompanyDialog(context, null, true);
        }
    }

    /**
     * Takes a View so its signature fits an android:onClick handler; it just removes the company
     * markers.
     */
    public void removeCompanies(View v) {
        removeCompanyMarkers();
    }

    /**
     * Same handler shape for removing the site markers.
     */
    public void removeSites(View v) {
        removeSiteMarkers();
    }

    /**
     * Does nothing before the map callback has run. Otherwise it adds or removes the company
     * markers based on companyMarkersShown.
     */
    public void switchWorldCompanies(View v) {
        if (googleMap == null) {
            return;
        }
        if (!companyMarkersShown) {
            addCompanyMarkers();
        } else {
            removeCompanyMarkers();
        }
    }

    /**
     * Does nothing before the map is ready. Otherwise it flips the site markers based on
     * siteMarkersShown.
     */
    public void switchWorldSites(View v) {
        if (googleMap == null) {
            return;
        }
        if (!siteMarkersShown) {
            addSiteMarkers();
        } else {
            removeSiteMarkers();
        }
    }

    /**
     * Offers to build headquarters at the tapped point, in a bottom-aligned dialog. Confirming
     * saves the logged-in and company-chosen flags and the coordinates, shows the normal markers
     * and starts HomeActivity. It then ends relocation mode, resets the stored country to
     * "UNDEFINED" and starts CountryLookupTask to resolve it. Dismissing the dialog without
     * confirming leaves headquarters mode on.
     */
    public void showHeadquartersDialog(TextPair textPair, final LatLng latlng) {
        final Dialog d = new Dialog(this.context);
        GameUtils.playSound(context, "social");

        d.setContentView(R.layout.headquartes_city_dialog);
        d.setTitle("BUILD HEADQUARTERS");
        final TextView labelTextView = (TextView) d.findViewById(R.id.textView2);
        Button btnSelect = (Button) d.findViewById(R.id.btnPerform);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUtils.showToast(GoogleMaps.this.context, "Headquarters selected successfully!", 0);
                GameUtils.playSound(GoogleMaps.this.context, "general_button_click");
                GameUtils.saveBoolean("is_logeed_in", true);
                GameUtils.saveBoolean("is_company_chosen", true);
                GameUtils.saveDouble("company_latitude", latlng.latitude);
                GameUtils.saveDouble("company_longtitude", latlng.longitude);
                GoogleMaps.this.showMapMarkers();

                Intent homeIntent = new Intent(GoogleMaps.this, HomeActivity.class);
                GoogleMaps.this.startActivity(homeIntent);

                GoogleMaps.this.worldSitesButton.setVisibility(View.VISIBLE);
                GameUtils.isChoosingHeadquarters = false;
                GameUtils.saveString("player_country", "UNDEFINED");
                // The lookup reads GameUtils.companyLatitude and companyLongitude, not the latlng
                // saved just above.
                new CountryLookupTask(GameUtils.companyLatitude, GameUtils.companyLongitude).execute(new Void[0]);
                AnalyticsTracker.getInstance().logEvent("company_location_chosen");

                GameUtils.stopMusic(MyApplication.getAppContext());

                d.dismiss();
                // The map screen closes after starting HomeActivity, so confirming headquarters
                // leaves the map.
                finish();

            }
        });

        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }

    /**
     * Fills the company dialog either from GameUtils for the player's own company, with a null
     * marker allowed, or by parsing the tapped marker's title and snippet. A company other than
     * the player's gets chat and attack buttons that pass its id as "company_id_str". The player's
     * own company gets a single "Enter" button that closes the map.
     */
    public void showCompanyDialog(Context context, Marker marker, boolean ownCompany) {
        final Dialog d = new Dialog(context);
        String levelIcon;
        d.setContentView(R.layout.dialog_username_details_small);
        if (ownCompany) {
            d.setTitle("" + GameUtils.companyName);
        } else {
            d.setTitle(marker.getTitle());
        }
        final ImageView levelImage = (ImageView) d.findViewById(R.id.player_level_icon);
        final TextView countryName = (TextView) d.findViewById(R.id.dialog_username_country_text);
        final TextView scoreTextview = (TextView) d.findViewById(R.id.textViewFamousScore);
        final TextView networthTextView = (TextView) d.findViewById(R.id.textView_networth);
        final TextView levelTextView = (TextView) d.findViewById(R.id.textViewLevel);

        final String markerId;
        final int markerLevel;
        final int markerRank;
        final String markerCountryName;
        final long markerNetWorth;
        if (ownCompany) {
            markerId = String.valueOf(GameUtils.companyId);
            markerLevel = GameUtils.level;
            markerRank = GameUtils.worldRank;
            markerCountryName = GameUtils.country;
            markerNetWorth = GameUtils.getNetWorth();
            levelIcon = null;
        } else {
            // The snippet holds the company data between fixed markers
            String snippet = marker.getSnippet();
            // The id is everything after the first '#', trimmed, so "Acme# 42" and "Acme#42" both
            // give "42". A title without '#' yields the whole title, because indexOf returns -1.
            markerId = marker.getTitle().substring(marker.getTitle().indexOf("#") + 1, marker.getTitle().length()).trim();
            // Each field sits between two fixed markers in the snippet. If a marker is missing,
            // substring gets a -1 index and throws. Text that is not a number makes
            // Integer.valueOf or Long.valueOf throw.
            levelIcon = snippet.substring(snippet.indexOf("@@") + 2, snippet.indexOf("Rank")).trim();
            markerLevel = Integer.valueOf(levelIcon);
            markerRank = Integer.valueOf(snippet.substring(snippet.indexOf("##") + 2, snippet.indexOf("net_")).trim());
            markerCountryName = snippet.substring(snippet.indexOf("!!") + 2, snippet.indexOf("level")).trim();
            markerNetWorth = Long.valueOf(snippet.substring(snippet.indexOf("$$") + 2, snippet.length()).trim());

        }
        countryName.setText(markerCountryName);
        networthTextView.setText("Networth: $" + GameUtils.formatMoney(markerNetWorth));
        levelTextView.setText("Level: " + markerLevel);
        scoreTextview.setText("Rank: " + (markerRank));
        levelImage.setImageResource(GameUtils.getLevelIcon(markerLevel));
        Button chatButton = (Button) d.findViewById(R.id.btnChat);
        Button attackButton = (Button) d.findViewById(R.id.btnAttack);
        // Tapping the player's own marker counts as own company too. For example, with companyId
        // 42, the title "Acme# 42" parses to "42" and takes the Enter path.
        if (!markerId.equals(String.valueOf(GameUtils.companyId)) && !ownCompany) {
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!markerId.isEmpty()) {
                        GameUtils.playSound(context, "general_button_click");
                        Intent intent = new Intent(GoogleMaps.this.context, Communication.class);
                        intent.putExtra("company_id_str", markerId);
                        startActivity(intent);
                        d.dismiss();
                    } else {
                        GameUtils.showToast(GoogleMaps.this.context, "Selected company id is empty!", 0);
                    }
                }
            });


            attackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!markerId.isEmpty()) {
                        GameUtils.playSound(context, "general_button_click");
                        Intent intent = new Intent(GoogleMaps.this.context, attack.class);
                        intent.putExtra("company_id_str", markerId);
                        startActivity(intent);
                        d.dismiss();
                    } else {
                        GameUtils.showToast(GoogleMaps.this.context, "Selected company id is empty!", 0);
                    }
                }
            });
        } else {
            chatButton.setVisibility(View.GONE);
            attackButton.setText("Enter");
            attackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    finish();
                }
            });
        }

        d.show();
    }

    /**
     * Shows an untitled, non-cancelable intro that only its OK button closes. It also sets the
     * ticker to the tap-to-place instructions used in headquarters mode.
     */
    public void showAssistantIntro() {
        GameUtils.playSound(context, "social");
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.assistant_popup);
        d.setTitle("Assistant Introduction");
        tickerText.setText("Tap on a location on the map to place your company headquarters you can zoom in by double tapping...");

        ((TextView) d.findViewById(R.id.textViewAssistantPopup)).setText("My name is Jane and i will help you manage your company!\n\nTap on a location on the map to place your company headquarters");
        Button btnOK = (Button) d.findViewById(R.id.btnOkPopup);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUtils.playSound(context, "general_button_click");
                d.dismiss();
            }
        });
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * Shows the dialog for a site, named either by givenSiteName or by the marker title.
     * GameUtils.getSiteType picks the layout: type 9 gets the bank dialog, and every other type
     * gets the general site dialog with level, success rate and entry checks.
     */
    public void showSiteDialog(Context context, Marker marker, String givenSiteName) {
        String sitename;
        final Dialog d = new Dialog(context);

        // With no marker, givenSiteName is the site name. Otherwise the name is
        // the marker title with "(Site)" removed.
        if (givenSiteName == null)
            sitename = marker.getTitle().replace("(Site)", "").trim();
        else
            sitename = givenSiteName;

        int tableIndex = GameUtils.getSiteType(sitename);
        if (tableIndex == 9) { // Bank
            d.setTitle("Enter bank");
            d.setContentView(R.layout.site_city_select_dialog_bank);
            Button enterButton = (Button) d.findViewById(R.id.btnEnterDialogCity);
            ((TextView) d.findViewById(R.id.textViewCityNameDialog)).setText(sitename);
            ((ImageView) d.findViewById(R.id.imageViewCityLogoDialog)).setImageResource(GameUtils.getSiteImageResource(sitename));
            TextView helpView = (TextView) d.findViewById(R.id.textView_desc_bank);
            helpView.setText("Loan money and make investments");
            // Banks need level 2. Below that the button is disabled with a notice and gets no
            // click handler.
            if (GameUtils.level < 2) {
                enterButton.setEnabled(false);
                enterButton.setText("Require level 2");
            } else {
                enterButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GameUtils.playSound(GoogleMaps.this.context, "general_button_click");
                        Bundle b = new Bundle();
                        b.putString("site_name", sitename);
                        Intent intent = new Intent(GoogleMaps.this.context, WorldSiteBank.class);
                        intent.putExtras(b);
                        startActivity(intent);
                        d.dismiss();
                    }
                });
            }
        } else {
            d.setContentView(R.layout.site_city_select_dialog);
            Button enterButton = (Button) d.findViewById(R.id.btnEnterDialogCity);
            TextView siteNameTextview = (TextView) d.findViewById(R.id.textViewCityNameDialog);
            ImageView cityLogo = (ImageView) d.findViewById(R.id.imageViewCityLogoDialog);
            TextView cityLevel = (TextView) d.findViewById(R.id.textViewCityLevelDialog);
            TextView siteEfficencyTextview = (TextView) d.findViewById(R.id.textViewSiteEfficency);

            d.setTitle(sitename);
            siteNameTextview.setText(sitename);
            cityLogo.setImageResource(GameUtils.getSiteImageResource(sitename));
            cityLevel.setText("Level " + String.valueOf(GameUtils.getSiteRequiredLevel(sitename)));
            siteEfficencyTextview.setText(GameUtils.getSuccessRate(tableIndex, false) + "% Success rate");
            // The two casino names replace the level and success rate with a betting cap, one
            // twentieth of the smaller of the player's money and the remote
            // "casino_site_max_coins" value. For example, with a cap of 1000 and money of 500, it
            // shows 25. A non-numeric config value makes parseInt throw.
            if(sitename.equals("Las Vegas") || sitename.equals("se macau casino")) {
                siteEfficencyTextview.setText("");
                cityLevel.setText("");
                int casinoMaxCoins = Integer.parseInt(RemoteConfigManager.getInstance().getString("casino_site_max_coins"));
                siteNameTextview.setText("max bettings: $" + GameUtils.formatAmount(GameUtils.money >= Integer.parseInt(RemoteConfigManager.getInstance().getString("casino_site_max_coins")) ? casinoMaxCoins/20 : (int)GameUtils.money/20));
            }
            // Type 6 skips both entry checks. Otherwise a required level above the player's
            // disables entry first. Failing getRequirement disables it next, except for type 99,
            // which skips that check.
            if (tableIndex != 6) {
                if (GameUtils.getSiteRequiredLevel(sitename) > GameUtils.level) {
                    enterButton.setEnabled(false);
                    enterButton.setText("Requires level " + GameUtils.getSiteRequiredLevel(sitename));
                } else if (!GameUtils.hasRequirement(tableIndex) && tableIndex != 99) {
                    enterButton.setEnabled(false);
                    enterButton.setText("Requires " + GameUtils.getRequirementName(tableIndex) + "!");
                }
            }

            // The handler is set even when the button is disabled, since a disabled button does
            // not fire it. The casino names open RouletteActivity and every other site opens
            // WorldSite, both with "site_name" in the extras.
            enterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GameUtils.playSound(GoogleMaps.this.context, "general_button_click");
                    Bundle b = new Bundle();
                    b.putString("site_name", sitename);
                    if (sitename.equals("Las Vegas") || sitename.equals("se macau casino")) {
                        Intent intent = new Intent(GoogleMaps.this.context, RouletteActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                        d.dismiss();
                    } else {
                        Intent intent = new Intent(GoogleMaps.this.context, WorldSite.class);
                        intent.putExtras(b);
                        startActivity(intent);
                        d.dismiss();
                    }
                }
            });
        }




        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }

    /**
     * Shows a non-cancelable, undimmed intro dialog. If this activity's context is not set yet it
     * uses the current activity instead. Proceed centers on CityLocation.washingtonDc at zoom 4
     * and dismisses at once. One second later it sets countryStartUpsIntroPending and opens
     * CountryMain for "USA", so that screen can continue the startups intro.
     */
    public void showCountryIntro(String title, String description) {
        Context targetContext = this.context;
        if (targetContext == null) {
            if (MyApplication.getCurrentActivity() != null) {
                targetContext = MyApplication.getCurrentActivity();
            } else {
                targetContext = null;
            }
        }
        // country intro
        final Dialog d = new Dialog(targetContext);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.country_intro_dialog);
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        GameUtils.playSound(this.context, "social");

        ((TextView) d.findViewById(R.id.textView2)).setText(title);

        ((TextView) d.findViewById(R.id.textViewMainTutorial)).setText(description);
        Button closeButton = (Button) d.findViewById(R.id.btnPerform);
        closeButton.setText("Proceed");
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                CameraUpdate center_position = CameraUpdateFactory.newLatLng(new LatLng(CityLocation.washingtonDc.latitude, CityLocation.washingtonDc.longitude));
                CameraUpdate zoom_in = CameraUpdateFactory.zoomTo(4);
                googleMap.moveCamera(center_position);
                googleMap.animateCamera(zoom_in);
                // The one-second delay posts to the main thread's Handler and lets the camera
                // animation play before CountryMain covers the map.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.countryStartUpsIntroPending = true;
                        Intent countryMainIntent = new Intent(GoogleMaps.this, CountryMain.class);
                        countryMainIntent.putExtra("countryName", "USA");
                        startActivity(countryMainIntent);
                    }
                }, 1000);

                d.dismiss();
            }
        });
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }
}
