/*
 * Four long counters: the int constructor widens its arguments, and the no-argument constructor
 * leaves all four at 0.
 */
package com.michael.next_business_tycoon_3.classes;

public class Stats {
    public long first;
    public long second;
    public long third;
    public long fourth;

    public Stats(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public Stats() {
    }
}
