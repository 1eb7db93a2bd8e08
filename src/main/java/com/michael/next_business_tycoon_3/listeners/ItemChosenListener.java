/*
 * Reports the chat message the user picked to whoever implements it.
 */
package com.michael.next_business_tycoon_3.listeners;

import com.michael.next_business_tycoon_3.classes.ChatMessage;

public interface ItemChosenListener {

    public void onItemChosen(ChatMessage message);
}
