/*
 * Single lazily created instance; the private constructor leaves getInstance as the only way to
 * obtain it.
 */
package com.michael.next_business_tycoon_3.classes;

public class Feedback {
    private static Feedback instance;

    private Feedback() {
        // prevent external instantiation
    }

    public static Feedback getInstance() {
        if (instance == null) {
            instance = new Feedback();
        }
        return instance;
    }

    public void setSoundEnabled(boolean enabled) {
    }
}
