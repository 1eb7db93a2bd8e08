package com.michael.next_business_tycoon_3.classes;

public class UnitBonus {
    public int health;
    public int attack;
    public int defence;
    public String label;


    /**
     * Argument order is health, defence, attack, unlike the field order.
     */
    public UnitBonus(int health, int defence, int attack, String label) {
        this.health = health;
        this.defence = defence;
        this.attack = attack;
        this.label = label;
    }

}
