/*
 * Walks the text one code point at a time and copies each code point that passes every check,
 * returning null for null input and a new string otherwise.
 */
package us.renbenix.april.module.util;

/**
 * 去掉字体画不出的字符（emoji 等补充平面字符、控制字符），保留换行
 */
public final class TextFilter {

    private TextFilter() {
    }

    public static String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Advancing by charCount consumes a surrogate pair as one code point; a lone surrogate
            // comes back as itself and is then dropped by the SURROGATE check.
            i += Character.charCount(cp);
            if (Character.isSupplementaryCodePoint(cp)) {
                continue;
            }
            // Tab and carriage return are removed too, so "a\r\nb" becomes "a\nb".
            if (cp != '\n' && Character.isISOControl(cp)) {
                continue;
            }
            int type = Character.getType(cp);
            if (type == Character.SURROGATE || type == Character.PRIVATE_USE || type == Character.UNASSIGNED) {
                continue;
            }
            // 变体选择符、零宽连接符（emoji 组合用）
            if ((cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D || cp == 0x20E3) {
                continue;
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString();
    }
}
