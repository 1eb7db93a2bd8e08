package com.michael.next_business_tycoon_3.classes;

public class ResourceItem {
    public String label;
    public int min;
    public int max;

    /**
     * Only label1, min1 and max1 reach the fields; nothing checks min <= max.
     */
    public ResourceItem(String label1, int min1, int max1, int min2, String label2) {
        label = label1;
        min = min1;
        max = max1;
    }

}
