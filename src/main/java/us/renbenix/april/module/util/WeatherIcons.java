/*
 * Turns a weather type into an icon file name, falling back for empty input.
 */
package us.renbenix.april.module.util;

import android.text.TextUtils;

public class WeatherIcons {

    public static String getWeatherIcon(String weatherType) {
        if (TextUtils.isEmpty(weatherType)) {
            return "weather_clear-day.png";
        }
        // Always appends the same suffix, e.g. rain gives rain_clear-day.png.
        return weatherType + "_clear-day.png";
    }
}
