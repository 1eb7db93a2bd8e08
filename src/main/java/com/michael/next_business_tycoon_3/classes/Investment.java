package com.michael.next_business_tycoon_3.classes;

/**
 * An investment the company can buy and upgrade to level 5; owning one opens the world sites of
 * its type. level is 0 while it is not owned; profit is the profit it is listed with (a tenth of
 * its cost).
 */
public class Investment {
    public String name;
    public String description;
    public int type;
    public int level;
    public long cost;
    public long profit;

    public Investment(String name, String description, int type, int level, long cost, long profit) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.level = level;
        this.cost = cost;
        this.profit = profit;
    }
}
