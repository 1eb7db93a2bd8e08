/*
 * Plain holder for a campaign's settings, filled in one step by the constructor and read through
 * public fields. The constructor takes description before duration, unlike the field order, and
 * stores aLevel into rewardLevel.
 */
package com.michael.next_business_tycoon_3.classes;

public class Campaign {
    public String title;
    public int id;
    public int duration;
    public String description;
    public int cost;
    public String imageUrl;
    public int rewardLevel;
    public boolean unlocked;
    public int count;

    public Campaign(String aTitle, int aId, String aDescription, int aDuration, int aCost, String imageUrl, int aLevel, boolean unlocked, int count) {
        title = aTitle;
        id = aId;
        duration = aDuration;
        description = aDescription;
        cost = aCost;
        this.imageUrl = imageUrl;
        rewardLevel = aLevel;
        this.unlocked = unlocked;
        this.count = count;
    }
}
