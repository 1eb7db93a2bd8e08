package com.michael.next_business_tycoon_3.classes;

/**
 * The transportation breakdown: how much the server trends change the daily profit and the tax
 * taken from it, both in percent of the daily profit.
 */
public class CompanyStats {
    private final int profitPercent;
    private final int taxPercent;

    public CompanyStats(int profitPercent, int taxPercent) {
        this.profitPercent = profitPercent;
        this.taxPercent = taxPercent;
    }

    public int getProfitPercent() {
        return profitPercent;
    }

    public int getTaxPercent() {
        return taxPercent;
    }
}
