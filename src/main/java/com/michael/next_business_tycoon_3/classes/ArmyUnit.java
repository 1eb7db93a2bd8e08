package com.michael.next_business_tycoon_3.classes;

/**
 * An army unit: its power (first ground attack, second defence, third air defence, fourth air
 * attack), the owned count, the price of one, the owned capacity, the level it needs and the
 * upkeep cost of one. Premium units stay inactive until their research is bought.
 */
public class ArmyUnit {
    public int id;
    public String name;
    public String description;
    public Stats power;
    public int image;
    public int count;
    public int price;
    public int capacity;
    public int requiredLevel;
    public int cost;
    public boolean active;
    public boolean premium;

    public ArmyUnit(int id, String name, String description, Stats power, int amountPerUnit, int image, int count,
                    int price, int capacity, int requiredLevel, int cost, boolean active, boolean premium) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.power = power;
        this.image = image;
        this.count = count;
        this.price = price;
        this.capacity = capacity;
        this.requiredLevel = requiredLevel;
        this.cost = cost;
        this.active = active;
        this.premium = premium;
    }

    public ArmyUnit(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public ArmyUnit(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
