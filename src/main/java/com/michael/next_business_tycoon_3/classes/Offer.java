package com.michael.next_business_tycoon_3.classes;

/**
 * A row of the free offers list. type: 0 actions video, 1 coins video, 2 share, 3 group, 4
 * referral, 5 coins special offer. actionType: 0 survey, 1 single video, 2 social, 3 video series.
 */
public class Offer {
    public int type;
    public int actionType;
    public int iconRes;
    public String title;
    public String description;
    public int reward;
    public boolean available;
    public int requiredVideos;
    public int watchedCount;
}
