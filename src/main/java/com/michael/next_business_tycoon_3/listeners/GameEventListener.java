/*
 * Receives level changes, progress changes given as a type, a difference and a value, and
 * top-spender flag changes.
 */
package com.michael.next_business_tycoon_3.listeners;

public interface GameEventListener {

    public void onLevelChanged(int newLevel);
    public void onProgressChanged(int type, long diff, int value);
    public void onFlagChanged(boolean isTopSpender);
}
