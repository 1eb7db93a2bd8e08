/*
 * Supplies the three pages of a chat pager: position 0 builds a ChatFragment, 1 a
 * ChatMessagesFragment and 2 a PersonalMessageScreen. getCount fixes the page count at 3, so the
 * pager asks only for positions 0 to 2.
 */
package com.michael.next_business_tycoon_3.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.michael.next_business_tycoon_3.screens.ChatFragment;
import com.michael.next_business_tycoon_3.screens.ChatMessagesFragment;
import com.michael.next_business_tycoon_3.screens.PersonalMessageScreen;

/**
 * Chat room pages, in ChatRoom's tab order: "Getting started" (room 0), "Tips and tricks"
 * (room 1) and "Misc" (room 2).
 */
public class ChatPagerAdapter extends FragmentPagerAdapter {

    public ChatPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ChatFragment();
            case 1:
                return new ChatMessagesFragment();
            case 2:
                return new PersonalMessageScreen();

            // Any position outside 0 to 2 gets no fragment.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
