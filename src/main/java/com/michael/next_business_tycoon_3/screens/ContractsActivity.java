/*
 * Shows the contracts_activity layout as a plain screen; CountryMain uses it as the content of its
 * Contracts tab.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.os.Bundle;

import com.michael.next_business_tycoon_3.R;

public class ContractsActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.contracts_activity);
        }
}
