package com.michael.next_business_tycoon_3.classes;

public class ResourceItem {
    public String label;
    public int price;
    public int priceChange;

    /**
     * Only label1, min1 and max1 reach the fields; the price change is a percentage.
     */
    public ResourceItem(String label1, int min1, int max1, int min2, String label2) {
        label = label1;
        price = min1;
        priceChange = max1;
    }

}
