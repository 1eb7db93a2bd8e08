/*
 * Mutable holder pairing start and end values, stored as longs, with hit and miss counts, stored
 * as ints, read and written through getters and setters. Any duration has to come from end minus
 * start, since no duration field exists.
 */
package com.michael.next_business_tycoon_3.classes;

public class Metrics {
    long start;
    long end;
    int hits;
    int misses;

    public long getEnd() {
        return end;
    }

    public int getHits() {
        return hits;
    }

    public long getStart() {
        return start;
    }

    public int getMisses() {
        return misses;
    }

    public void setDuration(long dur){}
    public void setEnd(long end) {
        this.end = end;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setMisses(int misses) {
        this.misses = misses;
    }
}
