package com.michael.next_business_tycoon_3.classes;

/**
 * The tax rates (percent) of the eight business categories, in the order of the income view:
 * commerce, leisure, real estate, war industry, space, robotics, nuclear and advanced war.
 */
public class TaxRates {
    private final int[] percents;

    public TaxRates(int... percents) {
        this.percents = percents;
    }

    public int getTax1Percent() {
        return percents[0];
    }

    public int getTax2Percent() {
        return percents[1];
    }

    public int getTax3Percent() {
        return percents[2];
    }

    public int getTax4Percent() {
        return percents[3];
    }

    public int getTax5Percent() {
        return percents[4];
    }

    public int getTax6Percent() {
        return percents[5];
    }

    public int getTax7Percent() {
        return percents[6];
    }

    public int getTax8Percent() {
        return percents[7];
    }
}
