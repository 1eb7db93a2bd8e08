package com.michael.next_business_tycoon_3.classes;

/**
 * An upgrade bought with gold coins (the Upgrades tab): value is its price in gold coins and the
 * rank picks its effect (GoldAdapter).
 */
public class GoldItem {
    public String name;
    public int value;
    public String description;
    public int rank;

    public GoldItem(String name, int value, String description, int rank) {
        this.name = name;
        this.value = value;
        this.description = description;
        this.rank = rank;
    }
}
