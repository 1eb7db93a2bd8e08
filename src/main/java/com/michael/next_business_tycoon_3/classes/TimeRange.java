/*
 * Start and end as long values, both 0 until assigned.
 */
package com.michael.next_business_tycoon_3.classes;

public class TimeRange {

    public long start;
    public long end;

    public TimeRange() {

    }
}
