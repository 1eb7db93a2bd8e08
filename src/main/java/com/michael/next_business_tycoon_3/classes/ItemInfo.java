/*
 * Holds a named item's value, description and rank. It also exposes shared integer constants whose
 * names spell out their values; they are public and not final, so any code can reassign them.
 */
package com.michael.next_business_tycoon_3.classes;

public class ItemInfo {
    public String name;
    public int value;
    public String description;
    public int rank;

    public static int valueZero = 0;
    public static int valueOne = 1;
    public static int valueTwo = 2;
    public static int valueThree = 3;
    public static int valueFour = 4;
    public static int valueFive = 5;
    public static int maxValue = 5;
    public static int valueThirty = 30;
    public static int valueSeventy = 70;
    public static int valueFourHundredTwenty = 420;
    public static int valueThousand = 1000;

    public ItemInfo(String aName, int aValue, String aDescription, int aRank) {
        name = aName;
        value = aValue;
        description = aDescription;
        rank = aRank;
    }
}
