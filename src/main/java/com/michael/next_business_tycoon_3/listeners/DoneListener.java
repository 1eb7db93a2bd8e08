/*
 * Single no-argument callback signalling that some work has finished.
 */
package com.michael.next_business_tycoon_3.listeners;

public interface DoneListener {
    public void onDone();
}
