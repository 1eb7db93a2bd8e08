/*
 * Callback receiving two contract lists: one of offered contract data and one of running
 * contracts.
 */
package com.michael.next_business_tycoon_3.listeners;

import com.michael.next_business_tycoon_3.classes.Contract;

import java.util.ArrayList;

public interface DataLoadListener {

    public void onContractsDataReceived(ArrayList<Contract> items);
    public void onRunningContractsReceived(ArrayList<Contract> items);
}
