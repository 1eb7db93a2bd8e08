/*
 * No-argument hook asking its implementer to reload what it shows.
 */
package com.michael.next_business_tycoon_3.listeners;

public interface RefreshListener {
    public void refresh();
}
