/*
 * Converts ints into Chinese numeral text, either digit by digit or, with the flag, with a place
 * unit from getPlaceUnit after each nonzero digit, chosen by its distance from the right end.
 */
package us.renbenix.april.module.util;

public class ChineseNumbers {
	private static final String[] CHINESE_DIGITS = 
            { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    public static String toChineseNumeral(int number, boolean isHasThousandUnit) {
        if (number == 10) {
            return getPlaceUnit(1);
        }
        String numberStr = String.valueOf(number);
        // Numbers 11 to 19 drop the leading 一 whatever the flag, so 15 gives 十五.
        if (number < 20 && number >= 10) {
            int value = Integer.valueOf(numberStr.charAt(1) + "");
            return getPlaceUnit(1) + CHINESE_DIGITS[value];
        }
        int length = numberStr.length();
        StringBuffer chinesStr = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // A minus sign makes this parse throw NumberFormatException.
            int value = Integer.valueOf(numberStr.charAt(i) + "");
            if (isHasThousandUnit && value == 0) {
                // Zeros are skipped, but one 零 is kept when the number is 0 or the next digit is
                // nonzero, so 105 gives 一百零五 and 100 gives 一百.
                if (length == 1 || (i < length - 1 && numberStr.charAt(i + 1) != '0')) {
                    chinesStr.append(CHINESE_DIGITS[0]);
                }
                continue;
            }
            chinesStr.append(CHINESE_DIGITS[value]);
            // Without the flag, digits are written bare, so 105 gives 一零五.
            if (isHasThousandUnit) {
                chinesStr.append(getPlaceUnit(length - i - 1));
            }
        }
        return chinesStr.toString();
    }

    private static String getPlaceUnit(int position) {
        switch (position) {
            case 1:
                return "十";
            case 2:
                return "百";
            case 3:
                return "千";
            case 4:
                return "万";
            case 8:
                return "亿";
            default:
                return "";
        }
    }
}
