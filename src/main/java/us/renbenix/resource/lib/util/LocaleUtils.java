/*
 * Reduces the default locale's string to a bare zh_CN, zh_TW or zh_HK when it contains one; any
 * other value passes through unchanged.
 */
package us.renbenix.resource.lib.util;

import java.util.Locale;

public class LocaleUtils {


    public static String getLocaleDefault(){
        String value = Locale.getDefault().toString();
        // For example, zh_CN_#Hans becomes zh_CN.
        if (value.contains("zh_CN")){
            return "zh_CN";
        }
        if (value.contains("zh_TW")){
            return "zh_TW";
        }
        if (value.contains("zh_HK")){
            return "zh_HK";
        }
        return value;
    }

}
