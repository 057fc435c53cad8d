/*
 * Turns strings and dates into display text: color strings through Color.parseColor, dates through
 * SimpleDateFormat with optional Chinese numerals, the default locale's country name, and a fixed
 * range string.
 */
package us.renbenix.april.module.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {

    public static int parseColor(String openStr) {
        return Color.parseColor(openStr);
    }

    // A "zh:" prefix writes the numbers of the formatted date as Chinese numerals.
    // The format itself is returned when formatting fails.
    public static String formatDate(Date date, String format) {
        // A null or empty format is returned unchanged.
        if (TextUtils.isEmpty(format)) return format;
        try {
            if (format.startsWith("zh:")) {
                String pattern = format.substring(3);
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String result = sdf.format(date);
                // The matcher keeps scanning the original formatted text while result is
                // rewritten. Each digit run is already converted by the time the next is found, so
                // replaceFirst hits the matching run in order.
                Matcher matcher = Pattern.compile("[0-9]+").matcher(result);
                while(matcher.find()) {
                    String number = matcher.group();
                    result = result.replaceFirst(number, formatChineseNumber(number));
                }
                return result;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } catch (Exception e) {
            // Any failure, such as a null date or an invalid pattern, returns the format string
            // itself.
            return format;
        }
    }

    public static String getCountryName(String format) {
        return Locale.getDefault().getDisplayCountry();
    }

    public static String getDefaultRange(String range){
        return "0-" + 30;
    }

    private static String formatChineseNumber(String number) {
        if (TextUtils.isEmpty(number)) return null;
        // Leading zeros are dropped, so a run such as 05 is converted from 5, and an all-zero run
        // finds no match and is returned as is.
        Matcher matcher = Pattern.compile("[1-9][0-9]*").matcher(number);
        if (matcher.find()) {
            String snumber = matcher.group();
            // A digit run too long for an int throws here, which formatDate then answers by
            // returning the format.
            int inumber = Integer.valueOf(snumber);
            return ChineseNumbers.toChineseNumeral(inumber, inumber<1000);
        }
        return number;
    }
}
