/*
 * Delivers a loaded list of CompanyData records to the code that requested them.
 */
package com.michael.next_business_tycoon_3.listeners;

import com.michael.next_business_tycoon_3.classes.CompanyData;

import java.util.ArrayList;

public interface ListLoadListener {
    public void onListLoaded(ArrayList<CompanyData> list);
}
