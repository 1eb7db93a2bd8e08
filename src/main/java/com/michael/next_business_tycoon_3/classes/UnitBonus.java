package com.michael.next_business_tycoon_3.classes;

public class UnitBonus {
    public int kind;
    public int amount;
    public int unitType;
    public String label;


    /**
     * Argument order is kind, unitType, amount, unlike the field order.
     */
    public UnitBonus(int kind, int unitType, int amount, String label) {
        this.kind = kind;
        this.unitType = unitType;
        this.amount = amount;
        this.label = label;
    }

}
