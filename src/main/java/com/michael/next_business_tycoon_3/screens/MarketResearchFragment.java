/*
 * Runs a lookup screen that searches either one company by numeric id or one country by name and
 * shows the result. A radio group switches between the two modes: it clears the input and swaps
 * which detail layout and fields are visible, the keyboard type and the autocomplete suggestions.
 * The search button hands the query to ServerApi.fetchUserData or ServerApi.fetchCountryData.
 * Results come back as a local broadcast with action UpdateMarketResearch, which statusReceiver
 * writes into the views. The receiver is registered only between onResume and onPause, so results
 * delivered while paused are not shown, and each onResume also switches back to company mode.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.GameUtils;

import org.json.JSONException;

public class MarketResearchFragment extends Fragment {

    /**
     * All view fields are looked up in the host activity in onActivityCreated. The radio listener,
     * the search button and statusReceiver all read them, and the receiver is registered only from
     * onResume, after the fields are set.
     */
    RadioButton companyRadio, countryRadio;
    RadioGroup searchTypeGroup;
    Button searchButton;
    TextView companyNameView, countryView, worldRankView, levelView, offensiveView, companyTitleView, levelTitleView, offensiveTitleView, netWorthView;
    LinearLayout searchLayout;

    RelativeLayout countryLayout, companyLayout;
    TextView companyCountView, topCompaniesView;

    Context activity;
    /**
     * Country suggestions held as one comma-separated string, which setSuggestions splits into one
     * suggestion per name; a name that contained a comma would therefore become two suggestions.
     */
    private String countryList = "Afghanistan,"
            + "Albania,"
            + "Algeria,"
            + "American Samoa,"
            + "Andorra,"
            + "Angola,"
            + "Anguilla,"
            + "Antarctica,"
            + "Antigua & Barbuda,"
            + "Argentina,"
            + "Armenia,"
            + "Aruba,"
            + "Ascension Island,"
            + "Australia,"
            + "Austria,"
            + "Azerbaijan,"
            + "Bahamas,"
            + "Bahrain,"
            + "Bangladesh,"
            + "Barbados,"
            + "Belarus,"
            + "Belgium,"
            + "Belize,"
            + "Benin,"
            + "Bermuda,"
            + "Bhutan,"
            + "Bolivia,"
            + "Bosnia & Herzegovina,"
            + "Botswana,"
            + "Bouvet Island,"
            + "Brazil,"
            + "British Indian Ocean Territory,"
            + "British Virgin Islands,"
            + "Brunei,"
            + "Bulgaria,"
            + "Burkina Faso,"
            + "Burundi,"
            + "Cambodia,"
            + "Cameroon,"
            + "Canada,"
            + "Canary Islands,"
            + "Cape Verde,"
            + "Caribbean Netherlands,"
            + "Cayman Islands,"
            + "Central African Republic,"
            + "Ceuta & Melilla,"
            + "Chad,"
            + "Chile,"
            + "China,"
            + "Christmas Island,"
            + "Clipperton Island,"
            + "Cocos (Keeling) Islands,"
            + "Colombia,"
            + "Comoros,"
            + "Congo - Brazzaville,"
            + "Congo - Kinshasa,"
            + "Cook Islands,"
            + "Costa Rica,"
            + "Croatia,"
            + "Cuba,"
            + "Curaçao,"
            + "Cyprus,"
            + "Czechia,"
            + "Côte d’Ivoire,"
            + "Denmark,"
            + "Diego Garcia,"
            + "Djibouti,"
            + "Dominica,"
            + "Dominican Republic,"
            + "Ecuador,"
            + "Egypt,"
            + "El Salvador,"
            + "Equatorial Guinea,"
            + "Eritrea,"
            + "Estonia,"
            + "Eswatini,"
            + "Ethiopia,"
            + "Falkland Islands (Islas Malvinas),"
            + "Faroe Islands,"
            + "Fiji,"
            + "Finland,"
            + "France,"
            + "French Guiana,"
            + "French Polynesia,"
            + "French Southern Territories,"
            + "Gabon,"
            + "Gambia,"
            + "Georgia,"
            + "Germany,"
            + "Ghana,"
            + "Gibraltar,"
            + "Greece,"
            + "Greenland,"
            + "Grenada,"
            + "Guadeloupe,"
            + "Guam,"
            + "Guatemala,"
            + "Guernsey,"
            + "Guinea,"
            + "Guinea-Bissau,"
            + "Guyana,"
            + "Haiti,"
            + "Heard & McDonald Islands,"
            + "Honduras,"
            + "Hong Kong,"
            + "Hungary,"
            + "Iceland,"
            + "India,"
            + "Indonesia,"
            + "Iran,"
            + "Iraq,"
            + "Ireland,"
            + "Isle of Man,"
            + "Israel,"
            + "Italy,"
            + "Jamaica,"
            + "Japan,"
            + "Jersey,"
            + "Jordan,"
            + "Kazakhstan,"
            + "Kenya,"
            + "Kiribati,"
            + "Kosovo,"
            + "Kuwait,"
            + "Kyrgyzstan,"
            + "Laos,"
            + "Latvia,"
            + "Lebanon,"
            + "Lesotho,"
            + "Liberia,"
            + "Libya,"
            + "Liechtenstein,"
            + "Lithuania,"
            + "Luxembourg,"
            + "Macao,"
            + "Madagascar,"
            + "Malawi,"
            + "Malaysia,"
            + "Maldives,"
            + "Mali,"
            + "Malta,"
            + "Marshall Islands,"
            + "Martinique,"
            + "Mauritania,"
            + "Mauritius,"
            + "Mayotte,"
            + "Mexico,"
            + "Micronesia,"
            + "Moldova,"
            + "Monaco,"
            + "Mongolia,"
            + "Montenegro,"
            + "Montserrat,"
            + "Morocco,"
            + "Mozambique,"
            + "Myanmar (Burma),"
            + "Namibia,"
            + "Nauru,"
            + "Nepal,"
            + "Netherlands,"
            + "New Caledonia,"
            + "New Zealand,"
            + "Nicaragua,"
            + "Niger,"
            + "Nigeria,"
            + "Niue,"
            + "Norfolk Island,"
            + "North Korea,"
            + "North Macedonia,"
            + "Northern Mariana Islands,"
            + "Norway,"
            + "Oman,"
            + "Pakistan,"
            + "Palau,"
            + "Palestine,"
            + "Panama,"
            + "Papua New Guinea,"
            + "Paraguay,"
            + "Peru,"
            + "Philippines,"
            + "Pitcairn Islands,"
            + "Poland,"
            + "Portugal,"
            + "Puerto Rico,"
            + "Qatar,"
            + "Romania,"
            + "Russia,"
            + "Rwanda,"
            + "Réunion,"
            + "Samoa,"
            + "San Marino,"
            + "Saudi Arabia,"
            + "Senegal,"
            + "Serbia,"
            + "Seychelles,"
            + "Sierra Leone,"
            + "Singapore,"
            + "Sint Maarten,"
            + "Slovakia,"
            + "Slovenia,"
            + "Solomon Islands,"
            + "Somalia,"
            + "South Africa,"
            + "South Georgia & South Sandwich Islands,"
            + "South Korea,"
            + "South Sudan,"
            + "Spain,"
            + "Sri Lanka,"
            + "St. Barthélemy,"
            + "St. Helena,"
            + "St. Kitts & Nevis,"
            + "St. Lucia,"
            + "St. Martin,"
            + "St. Pierre & Miquelon,"
            + "St. Vincent & Grenadines,"
            + "Sudan,"
            + "Suriname,"
            + "Svalbard & Jan Mayen,"
            + "Sweden,"
            + "Switzerland,"
            + "Syria,"
            + "São Tomé & Príncipe,"
            + "Taiwan,"
            + "Tajikistan,"
            + "Tanzania,"
            + "Thailand,"
            + "Timor-Leste,"
            + "Togo,"
            + "Tokelau,"
            + "Tonga,"
            + "Trinidad & Tobago,"
            + "Tristan da Cunha,"
            + "Tunisia,"
            + "Turkey,"
            + "Turkmenistan,"
            + "Turks & Caicos Islands,"
            + "Tuvalu,"
            + "U.S. Outlying Islands,"
            + "U.S. Virgin Islands,"
            + "Uganda,"
            + "Ukraine,"
            + "United Arab Emirates,"
            + "United Kingdom,"
            + "United States,"
            + "Uruguay,"
            + "Uzbekistan,"
            + "Vanuatu,"
            + "Vatican City,"
            + "Venezuela,"
            + "Vietnam,"
            + "Wallis & Futuna,"
            + "Western Sahara,"
            + "Yemen,"
            + "Zambia,"
            + "Zimbabwe,"
            + "Åland Islands";

    /**
     * Replaces the input's suggestion adapter with one built from a comma-separated set, so
     * "Chad,Chile" gives the two suggestions Chad and Chile.
     */
    private void setSuggestions(AutoCompleteTextView input, String set) {
        String[] suggestions = set.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, suggestions);
        input.setAdapter(adapter);
    }

    /**
     * Checks the company button. If it was not already checked, the group's change listener fires
     * and resets the screen for company search; otherwise nothing else happens.
     */
    private void selectCompanySearch() {
        this.companyRadio.setChecked(true);
    }

    /**
     * Binds every view from the host activity and installs the mode and search listeners. It ends
     * by showing the company layout and hiding the country layout, which matches the company mode
     * that onResume then selects.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        companyRadio = (RadioButton) getActivity().findViewById(R.id.company_radio);
        countryRadio = (RadioButton) getActivity().findViewById(R.id.country_radio);
        searchTypeGroup = (RadioGroup) getActivity().findViewById(R.id.searchtype_group);
        companyNameView = (TextView) getActivity().findViewById(R.id.company_name);
        countryView = (TextView) getActivity().findViewById(R.id.country_name);
        worldRankView = (TextView) getActivity().findViewById(R.id.world_rank);
        levelView = (TextView) getActivity().findViewById(R.id.company_level);
        offensiveView = (TextView) getActivity().findViewById(R.id.offensive_level);
        companyTitleView = (TextView) getActivity().findViewById(R.id.company_title);
        levelTitleView = (TextView) getActivity().findViewById(R.id.level_title);
        offensiveTitleView = (TextView) getActivity().findViewById(R.id.offensive_title);
        netWorthView = (TextView) getActivity().findViewById(R.id.worth_view);
        // Declared final because both listeners capture it; as a local, it is reachable only
        // through those listeners.
        final AutoCompleteTextView searchInput = (AutoCompleteTextView) getActivity().findViewById(R.id.id_input);
        searchButton = (Button) getActivity().findViewById(R.id.search_button);
        countryLayout = (RelativeLayout) getActivity().findViewById(R.id.country_detail_layout);
        companyCountView = (TextView) getActivity().findViewById(R.id.companies_count);
        topCompaniesView = (TextView) getActivity().findViewById(R.id.top_companies);
        companyLayout = (RelativeLayout) getActivity().findViewById(R.id.company_detail_layout);
        searchLayout = (LinearLayout) getActivity().findViewById(R.id.search_layout);

        searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GameUtils.playSound(activity, "general");
                // Any mode switch clears the typed query, so a query typed in one mode is not
                // carried into the other.
                searchInput.setText("");
                if (companyRadio.isChecked()) {
                    countryLayout.setVisibility(View.GONE);
                    companyLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);

                    // Old company results are cleared when entering company mode; country results
                    // in companyCountView and topCompaniesView are left as they were.
                    companyNameView.setText("");
                    countryView.setText("");
                    worldRankView.setText("");
                    levelView.setText("");
                    offensiveView.setText("");
                    netWorthView.setText("");

                    levelTitleView.setVisibility(View.VISIBLE);
                    levelView.setVisibility(View.VISIBLE);
                    offensiveTitleView.setVisibility(View.VISIBLE);
                    offensiveView.setVisibility(View.VISIBLE);
                    netWorthView.setVisibility(View.VISIBLE);

                    // The number input type brings up a numeric keyboard for company ids, and the
                    // empty set below clears the country suggestions.
                    searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    searchInput.setHint("Enter company ID");
                    setSuggestions(searchInput, "");
                } else if (countryRadio.isChecked()) {
                    countryLayout.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);

                    // Country mode switches to text input and loads the full country list as
                    // suggestions.
                    searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    searchInput.setHint("Enter country name");
                    setSuggestions(searchInput, countryList);

                    // Level, offensive level and net worth are company-only fields, so they are
                    // hidden here and shown again when company mode returns or company data
                    // arrives.
                    levelTitleView.setVisibility(View.GONE);
                    levelView.setVisibility(View.GONE);
                    offensiveTitleView.setVisibility(View.GONE);
                    offensiveView.setVisibility(View.GONE);
                    netWorthView.setVisibility(View.GONE);
                }
            }
        });

        // Validation runs before any request: empty input only shows a toast, and in company mode
        // the id must parse as an int before fetchUserData is called.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameUtils.playSound(activity, "general");

                try {
                    if (searchInput.getText().toString().isEmpty()) {
                        GameUtils.showToast(activity, "Please enter search details", 0);
                    } else if (companyRadio.isChecked()) {
                        int companyID;
                        try {
                            // Integer.valueOf rejects text that is not a whole number or is beyond
                            // the int range. So 2147483647 is accepted but 3000000000 lands in the
                            // catch, and the return leaves onClick without sending a request.
                            companyID = Integer.valueOf(searchInput.getText().toString());
                        } catch (NumberFormatException ne) {
                            GameUtils.showToast(activity, "company id must be a valid number and no more then 10 digits", 0);
                            return;
                        }

                        ServerApi.fetchUserData(getActivity(), companyID);
                    } else {
                        // Country mode sends the raw text, which need not match an entry of
                        // countryList.
                        ServerApi.fetchCountryData(getActivity(), searchInput.getText().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The initial layout is company mode, matching the company radio that onResume checks.
        countryLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_research, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver does not
        // write to views while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search results reach this screen through this broadcast action; the return values of the
        // ServerApi calls are not used.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, new IntentFilter("UpdateMarketResearch"));
        // Runs after registration on every resume, so the screen goes back to company mode each
        // time the fragment comes back.
        selectCompanySearch();
    }

    /**
     * Fills the result views from the broadcast extras. The extras must exist and hold a "type"
     * string, since both are dereferenced directly. A type of "company" selects the company
     * branch, and any other value is treated as country data. Missing int or long extras read as
     * 0, so an absent world_rank shows "0".
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getString("type").equals("company")) {
                companyNameView.setText(intent.getExtras().getString("company_name"));
                countryView.setText(intent.getExtras().getString("country"));
                worldRankView.setText(String.valueOf(intent.getExtras().getInt("world_rank")));
                levelView.setText(String.valueOf(intent.getExtras().getInt("level")));
                offensiveView.setText(String.valueOf(intent.getExtras().getInt("offensive_level")));
                // Net worth is read as a long and shown with a dollar sign in front of the text
                // from GameUtils.formatMoney.
                netWorthView.setText("$" + GameUtils.formatMoney(intent.getExtras().getLong("net_worth")));

                // Shows the company-only fields again in case country mode had hidden them.
                levelTitleView.setVisibility(View.VISIBLE);
                levelView.setVisibility(View.VISIBLE);
                offensiveTitleView.setVisibility(View.VISIBLE);
                offensiveView.setVisibility(View.VISIBLE);
                netWorthView.setVisibility(View.VISIBLE);

            } else {
                // Country results only set the company count and the top-companies text; the
                // company fields keep whatever they held.
                companyCountView.setText(String.valueOf(intent.getExtras().getInt("number_of_companies")));
                topCompaniesView.setText(intent.getExtras().getString("top_companies"));
            }
        }
    };

    /**
     * Every visibility change, whether the fragment becomes visible or hidden, sets
     * HomeActivity.pendingTab to 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HomeActivity.pendingTab = 0;
    }
}
