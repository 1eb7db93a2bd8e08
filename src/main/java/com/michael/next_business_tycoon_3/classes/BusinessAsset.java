package com.michael.next_business_tycoon_3.classes;

/**
 * A row of the business and transportation lists: a catalog asset with what the company owns of
 * it. dailyProfit is what one unit earns per turn, profitPercent the server trend of its category
 * and totalValue the price of the owned units.
 */
public class BusinessAsset {
    public String name;
    public String category;
    public int price;
    public int quantity;
    public long dailyProfit;
    public int profitPercent;
    public long totalValue;

    public BusinessAsset(String name, String category, int price, int quantity, long dailyProfit,
                         int profitPercent) {
        this.name = name;
        this.category = category;
        this.price = price;
        this.quantity = quantity;
        this.dailyProfit = dailyProfit;
        this.profitPercent = profitPercent;
        this.totalValue = (long) price * quantity;
    }
}
