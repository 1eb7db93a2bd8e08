package com.michael.next_business_tycoon_3.classes;

/**
 * Another company as the server lists it: a possible attack target, a map marker and a ranking
 * row.
 */
public class AttackTarget {
    public String name;
    public int id;
    public double latitude;
    public double longitude;
    public int rank;
    public int level;
    public long netWorth;
    public String country;

    public AttackTarget(String name, int id, double latitude, double longitude, int rank, int level, long netWorth,
                        String country) {
        this.name = name;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rank = rank;
        this.level = level;
        this.netWorth = netWorth;
        this.country = country;
    }
}
