/*
 * Mutable public fields holding money, income, company value and offensive points.
 */
package com.michael.next_business_tycoon_3.classes;

public class Window {
    public long money;
    public long income;
    public int companyValue;
    public int offensivePoints;
}
