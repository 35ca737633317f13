package com.lanletix.qianxun.utility;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number text for coins and yuan (10 coins are 1 yuan; callers divide). At most two decimals,
 * without trailing zeros: 100 gives "100", 10.5 gives "10.5".
 */
public class MoneyUtility {

    public static String formatDouble(double value) {
        DecimalFormat format = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String formatMoney(double value) {
        return formatDouble(value);
    }
}
