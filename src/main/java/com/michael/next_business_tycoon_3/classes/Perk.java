package com.michael.next_business_tycoon_3.classes;

public class Perk {

    String name;
    int level;
    int cost;
    String description;

    public Perk(String name, int level, int cost, String description){
        this.name = name;
        this.level = level;
        this.cost = cost;
        this.description = description;
    }

    /**
     * For an alliance member ServerApi passes the company name, company id, world rank and
     * country: this is the company id.
     */
    public int getId() {
        return level;
    }

    /**
     * The member's country.
     */
    public String getTag() {
        return description;
    }

    /**
     * The member's world rank.
     */
    public int getRevenue() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getCost() {
        return cost;
    }
}
