/*
 * Parses numbers from resource JSON strings leniently. Null, blank or unparseable input gives 0,
 * and a value with trailing text falls back to its leading numeric prefix after trimming.
 */
package us.renbenix.april.module.jigsaw.data.util;

/**
 * 资源json中的数字（字符串）解析，格式不对时为0
 */
public final class FloatParser {

    private FloatParser() {
    }

    public static float parseFloat(String value) {
        if (value == null) {
            return 0f;
        }
        value = value.trim();
        if (value.length() == 0) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            // 取开头的数字部分，如 "12px"、"0.5,"
            int end = 0;
            // Scans an optional sign, then digits and at most one dot. For "12px" the scan stops
            // at index 2 and "12" parses to 12. For "1.5.2" the second dot stops it, giving 1.5.
            // For "abc" or a lone "-" the prefix is empty or only a sign, the inner parse throws,
            // and 0 is returned.
            boolean dot = false;
            if (end < value.length() && (value.charAt(end) == '-' || value.charAt(end) == '+')) {
                end++;
            }
            while (end < value.length()) {
                char c = value.charAt(end);
                if (c == '.' && !dot) {
                    dot = true;
                } else if (c < '0' || c > '9') {
                    break;
                }
                end++;
            }
            try {
                return Float.parseFloat(value.substring(0, end));
            } catch (NumberFormatException ex) {
                return 0f;
            }
        }
    }
}
