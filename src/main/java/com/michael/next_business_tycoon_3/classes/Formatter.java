/*
 * Static helpers that turn numbers and timestamps into display strings and do small integer
 * percent arithmetic.
 */
package com.michael.next_business_tycoon_3.classes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Formatter {

    private static char[] suffixes = {'K', 'M', 'B', 'T', 'q', 'Q', 'S'};

    public static String formatNumber(long number) {
        return formatScaled(number, 0);
    }

    /**
     * Integer division happens before rounding, so the result is truncated: 7 at 50 percent gives
     * 350 / 100 = 3.
     */
    public static int applyPercent(int base, int percent) {
        return Math.round((base * percent) / 100);
    }

    /**
     * Either value at 0 gives "0". If newNumber is larger, it returns oldNumber as a percentage of
     * it (new 200, old 150 gives 75); otherwise it returns the signed change relative to oldNumber
     * (new 50, old 200 gives -75).
     */
    public static String percentChange(long newNumber, long oldNumber) {

        if (newNumber == 0 || oldNumber == 0) {
            return "0";
        }
        if (newNumber > oldNumber) {
            return String.valueOf((oldNumber * 100) / newNumber);
        }

        return String.valueOf(((newNumber - oldNumber) * 100) / oldNumber);
    }

    /**
     * Cuts the value to tenths of a thousand and recurses with the next suffix while it reaches
     * 1000: 1234567 becomes 1234.5, then 1.2, and shows as 1.2M. A fraction is kept only below 10,
     * so 12345 shows as 12K.
     */
    static String formatScaled(double number, int suffix) {
        double formatted = ((long) number / 100) / 10.0;
        boolean roundedToInt = ((formatted * 10) % 10) == 0;

        if (formatted < 1000) {


            return (
                    (
                            (formatted > 99.9 || roundedToInt) || (!roundedToInt && formatted > 9.99) ? (Object) ((int) formatted * 10 / 10) : (Object) formatted) + ""
                            + suffixes[suffix]);
        }
        return formatScaled(formatted, suffix + 1);


    }

    public static int percentOf(int part, int whole) {
        return (int) Math.round((100.0 * part) / whole);
    }

    /**
     * Uses the default locale and time zone. "time" gives only the clock time; every other type,
     * including "date time", gives date and time.
     */
    public static String formatDate(long millis, String type) {
        SimpleDateFormat simpleDateFormat;
        if (type.equals("time")) {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        } else if (type.equals("date time")) {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
        }

        return simpleDateFormat.format(new Date(millis));
    }
}
