/*
 * Hands back a single Offer as the result of an operation.
 */
package com.michael.next_business_tycoon_3.listeners;

import com.michael.next_business_tycoon_3.classes.Offer;

public interface ResultListener {
    public void onResult(Offer o);
}
