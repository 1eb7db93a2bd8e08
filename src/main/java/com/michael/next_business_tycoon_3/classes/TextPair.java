/*
 * toString joins prefix and suffix, and an unset field appears as the text null.
 */
package com.michael.next_business_tycoon_3.classes;

public class TextPair {
    public String prefix;
    public String suffix;


    @Override
    public String toString() {
        return prefix+suffix;
    }
}
