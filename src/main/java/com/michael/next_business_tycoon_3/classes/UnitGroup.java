/*
 * Describes one attack option: a type, cost, bonuses and the unit types it uses. computeAttack
 * totals the player's current counts of those unit types from ArmyManager and adds the ground or
 * air upgrade bonus. It returns the attack strength with the bonus part held separately; type 10
 * counts as air and all other types as ground.
 */
package com.michael.next_business_tycoon_3.classes;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnitGroup {
    public int type;
    public int id;
    public String name;
    public String description;
    public int level;
    public List<UnitBonus> bonuses;
    public int cost;
    public ArrayList<ArmyUnit> units;
    public String imageName;
    public String group;
    public int count;
    public int tier;


    public UnitGroup(int type, int id, String name, String description, int level, List<UnitBonus> bonuses, int cost, ArrayList<ArmyUnit> units, String imageName, String group, int count, int tier) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.description = description;
        this.level = level;
        this.bonuses = bonuses;
        this.cost = cost;
        this.units = units;
        this.imageName = imageName;
        this.group = group;
        this.count = count;
        this.tier = tier;
    }


    /**
     * start gets the total ground attack (first) for types 1 to 9 and 12, or air attack (fourth)
     * for type 10; any other type leaves start at the TimeRange default. end holds only the
     * upgrade bonus and stays at its default when no bonus applies.
     */
    public TimeRange computeAttack() {
        Stats totalPower = new Stats();
        TimeRange originalAttack = new TimeRange();
        ArmyManager army = ArmyManager.getInstance();
        for (ArmyUnit unit : units) {
            // Counts come from the player's army, not from the ArmyUnit objects in this group, so
            // unit types the player has none of are skipped.
            final int unitCount = army.getUnitCount(unit.id);
            if (unitCount > 0) {
                Stats powerById = army.getUnitPower(unit.id);
                MyApplication.logDebug("type: " + unit.id + " amount: " + unitCount + " armyPower: " + powerById.toString());
                totalPower.second += powerById.second * unitCount;
                totalPower.first += powerById.first * unitCount;
                totalPower.third += powerById.third * unitCount;
                totalPower.fourth += powerById.fourth * unitCount;
            }
        }
        Log.d(GameUtils.LOG_TAG, "BEFORE armyPower.g_attack: " + totalPower.first + " armyPower.a_attack: " + totalPower.fourth);
        if (isAirAttack() == 0 && army.groundUpgradeLevel > 0) {
            // For ground attack 400 at upgrade level 2 the bonus is 400 * 10 / 100 = 40, so first
            // becomes 440 and end is 40.
            long bonus = totalPower.first * (5 * army.groundUpgradeLevel) / 100;
            totalPower.first += bonus;
            originalAttack.end = bonus;
        }
        if (isAirAttack() == 1 && army.airUpgradeLevel > 0) {
            long bonus = totalPower.fourth * (5 * army.airUpgradeLevel) / 100;
            totalPower.fourth += bonus;
            originalAttack.end = bonus;
        }
        Log.d(GameUtils.LOG_TAG, "AFTER armyPower.g_attack: " + totalPower.first + " armyPower.a_attack: " + totalPower.fourth);
        switch (this.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
                originalAttack.start = totalPower.first;
                break;
            case 10:// air attack
                originalAttack.start = totalPower.fourth;
                break;
        }
        return originalAttack;
    }


    public int isAirAttack() {
        if (type == 10) {// air attack
            return 1;
        }
        return 0;
    }


    public int getType() {
        return type;
    }


    public ArrayList<ArmyUnit> getUnits() {
        return units;
    }


    /**
     * Joins names with commas and cuts the last one; an empty units list makes substring(0, -1)
     * throw StringIndexOutOfBoundsException.
     */
    public String getUnitNames() {
        String names = "";
        for (ArmyUnit unit : units) {
            names = names + unit.name + ",";
        }
        return names.substring(0, names.length() - 1);
    }
}
