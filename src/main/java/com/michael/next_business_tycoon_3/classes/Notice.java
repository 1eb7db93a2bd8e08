/*
 * Keeps a title and a value, taken from the first two constructor arguments.
 */
package com.michael.next_business_tycoon_3.classes;

public class Notice {
    public String title;
    public int value;

    public Notice(String title1, int value1, String title2, int value2, int min2) {
        title = title1;
        value = value1;
    }
}
