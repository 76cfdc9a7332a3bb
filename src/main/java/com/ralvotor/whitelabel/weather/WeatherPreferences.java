package com.ralvotor.whitelabel.weather;

/**
 * Only its name is used: the preferences file holding the weather city under "CITY".
 */
public class WeatherPreferences {
}
