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
