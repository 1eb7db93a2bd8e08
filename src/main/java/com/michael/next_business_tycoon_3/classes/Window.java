package com.michael.next_business_tycoon_3.classes;

public class Window {
    public long startTime;
    public long endTime;
    public int count;
    public int total;
}
