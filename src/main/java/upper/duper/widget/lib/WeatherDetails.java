/*
 * Shows a full-screen weather report built only from values that WidgetPrefs has already stored:
 * current conditions, a five-day forecast with an optional second five days, and the date and time
 * in the stored timezone. onCreate looks up every child view into fields and then calls
 * refreshWeather. refreshWeather reads the stored strings, converts them into the unit system
 * chosen through WeatherUtils.getTempUnit, and writes them into those views. The tab handlers only
 * show or hide the ten-day panel and swap tab colours. onClickRefresh starts a background
 * WeatherTask or LastLocationTask with callback objects and does not redraw the screen itself,
 * while the static map turns numeric weather codes into drawable resource ids for every icon.
 */
package upper.duper.widget.lib;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ocpsoft.pretty.time.PrettyTime;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import upper.duper.widget.a.IconIds;
import upper.duper.widget.a.LayoutIds;
import upper.duper.widget.a.MiscIds;
import upper.duper.widget.a.StringIds;
import upper.duper.widget.a.ViewIds;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.LastLocationTask;
import upper.duper.widget.lib.weather.WeatherTask;

/**
 * Every view field stays null until onCreate has set the layout and looked up the views, so
 * refreshWeather and the click handlers are usable only after onCreate has run.
 */
public class WeatherDetails extends Activity {

    /**
     * Weather code to icon resource id, filled once in the static block and shared by all
     * instances. refreshWeather passes the looked-up value straight to setImageResource, which
     * takes an int, so every displayed code must be one of the keys. A code outside 0 to 47 and
     * 3200 yields null, which cannot be unboxed.
     */
    private static final Map<Integer, Integer> weatherIconMap = new HashMap<Integer, Integer>();

    static {
        // Keys 0 through 47 run without gaps, and each maps to the IconIds field with the same
        // number, so supporting a new code needs both a resource field and a put here.
        weatherIconMap.put(0, IconIds.weatherCode0);
        weatherIconMap.put(1, IconIds.weatherCode1);
        weatherIconMap.put(2, IconIds.weatherCode2);
        weatherIconMap.put(3, IconIds.weatherCode3);
        weatherIconMap.put(4, IconIds.weatherCode4);
        weatherIconMap.put(5, IconIds.weatherCode5);
        weatherIconMap.put(6, IconIds.weatherCode6);
        weatherIconMap.put(7, IconIds.weatherCode7);
        weatherIconMap.put(8, IconIds.weatherCode8);
        weatherIconMap.put(9, IconIds.weatherCode9);
        weatherIconMap.put(10, IconIds.weatherCode10);
        weatherIconMap.put(11, IconIds.weatherCode11);
        weatherIconMap.put(12, IconIds.weatherCode12);
        weatherIconMap.put(13, IconIds.weatherCode13);
        weatherIconMap.put(14, IconIds.weatherCode14);
        weatherIconMap.put(15, IconIds.weatherCode15);
        weatherIconMap.put(16, IconIds.weatherCode16);
        weatherIconMap.put(17, IconIds.weatherCode17);
        weatherIconMap.put(18, IconIds.weatherCode18);
        weatherIconMap.put(19, IconIds.weatherCode19);
        weatherIconMap.put(20, IconIds.weatherCode20);
        weatherIconMap.put(21, IconIds.weatherCode21);
        weatherIconMap.put(22, IconIds.weatherCode22);
        weatherIconMap.put(23, IconIds.weatherCode23);
        weatherIconMap.put(24, IconIds.weatherCode24);
        weatherIconMap.put(25, IconIds.weatherCode25);
        weatherIconMap.put(26, IconIds.weatherCode26);
        weatherIconMap.put(27, IconIds.weatherCode27);
        weatherIconMap.put(28, IconIds.weatherCode28);
        weatherIconMap.put(29, IconIds.weatherCode29);
        weatherIconMap.put(30, IconIds.weatherCode30);
        weatherIconMap.put(31, IconIds.weatherCode31);
        weatherIconMap.put(32, IconIds.weatherCode32);
        weatherIconMap.put(33, IconIds.weatherCode33);
        weatherIconMap.put(34, IconIds.weatherCode34);
        weatherIconMap.put(35, IconIds.weatherCode35);
        weatherIconMap.put(36, IconIds.weatherCode36);
        weatherIconMap.put(37, IconIds.weatherCode37);
        weatherIconMap.put(38, IconIds.weatherCode38);
        weatherIconMap.put(39, IconIds.weatherCode39);
        weatherIconMap.put(40, IconIds.weatherCode40);
        weatherIconMap.put(41, IconIds.weatherCode41);
        weatherIconMap.put(42, IconIds.weatherCode42);
        weatherIconMap.put(43, IconIds.weatherCode43);
        weatherIconMap.put(44, IconIds.weatherCode44);
        weatherIconMap.put(45, IconIds.weatherCode45);
        weatherIconMap.put(46, IconIds.weatherCode46);
        weatherIconMap.put(47, IconIds.weatherCode47);
        // The only key outside the 0 to 47 run; lookup treats it exactly like the others.
        weatherIconMap.put(3200, IconIds.weatherCode3200);
    }

    // Current Weather Conditions
    private ImageView currentIcon;
    /**
     * These current-condition views, and currentIcon above them, are assigned once in onCreate and
     * rewritten on every refreshWeather call. In the no-data branch each one gets a dash, except
     * the temperature, which gets "N/A", and the last-refresh line, which is emptied.
     */
    private TextView currentTemperature;
    private TextView currentSummary;
    private TextView locationText;
    private TextView currentDetails;
    private TextView windDirection;
    private TextView windSpeed;
    private TextView humidity;
    private TextView visibility;
    private TextView pressure;
    /**
     * Sunrise and sunset receive the stored strings unchanged, with no timezone or 12/24-hour
     * handling applied here.
     */
    private TextView sunrise;
    private TextView sunset;
    private TextView lastRefresh;

    /**
     * Shown only when the stored temperature is the "-" placeholder. Its visibility is always the
     * opposite of forecastPanel and forecastFooter.
     */
    private LinearLayout noDataPanel;

    /**
     * Holds the first five forecast rows; refreshWeather hides it together with forecastFooter
     * when there is no data and shows both again when there is.
     */
    private LinearLayout forecastPanel;
    // 5 Day Forecast Panel
    private LinearLayout forecastFooter;
    /**
     * The day 1 row is filled from the unsuffixed WidgetPrefs forecast getters, while rows 2 to 10
     * use getters ending in their own number.
     */
    private ImageView forecast1Icon;
    private TextView forecast1High;
    private TextView forecast1Low;
    private TextView forecast1Summary;
    private TextView forecast1Date;
    private ImageView forecast2Icon;
    private TextView forecast2High;
    private TextView forecast2Low;
    private TextView forecast2Summary;
    private TextView forecast2Date;
    private ImageView forecast3Icon;
    private TextView forecast3High;
    private TextView forecast3Low;
    private TextView forecast3Summary;
    private TextView forecast3Date;
    private ImageView forecast4Icon;
    private TextView forecast4High;
    private TextView forecast4Low;
    private TextView forecast4Summary;
    private TextView forecast4Date;
    private ImageView forecast5Icon;
    private TextView forecast5High;
    private TextView forecast5Low;
    private TextView forecast5Summary;
    private TextView forecast5Date;

    // 10 Day Forecast Panel
    private LinearLayout tenDayPanel;
    /**
     * Rows 6 to 10 sit inside tenDayPanel. They are filled on every refresh even while that panel
     * is gone, and only onClick10D makes them visible.
     */
    private ImageView forecast6Icon;
    private TextView forecast6High;
    private TextView forecast6Low;
    private TextView forecast6Summary;
    private TextView forecast6Date;
    private ImageView forecast7Icon;
    private TextView forecast7High;
    private TextView forecast7Low;
    private TextView forecast7Summary;
    private TextView forecast7Date;
    private ImageView forecast8Icon;
    private TextView forecast8High;
    private TextView forecast8Low;
    private TextView forecast8Summary;
    private TextView forecast8Date;
    private ImageView forecast9Icon;
    private TextView forecast9High;
    private TextView forecast9Low;
    private TextView forecast9Summary;
    private TextView forecast9Date;
    private ImageView forecast10Icon;
    private TextView forecast10High;
    private TextView forecast10Low;
    private TextView forecast10Summary;
    private TextView forecast10Date;
    /**
     * Tab labels whose colours onClick10D and onClick5D swap to mark the range that is showing.
     * Nothing in onCreate sets their colours, so the starting look comes from the layout.
     */
    private TextView fiveDayTab;
    private TextView tenDayTab;

    // Date & Time Panel
    private TextView cityName;
    /**
     * The date and time views show the clock of the stored timezone, not the device clock.
     * cityName above receives the raw timezone id string.
     */
    private TextView dateText;
    private TextView timeText;
    /**
     * The remote calendar and the format strings below are rebuilt on each refreshWeather call
     * that finds a usable timezone id. They are read only inside that same call, so nothing
     * depends on their value between calls.
     */
    private Calendar calendar;
    /**
     * Pattern text loaded from string resources, so translations can choose the date layout passed
     * to android.text.format.DateFormat.format.
     */
    private String dateFormat;
    private String weekdayFormat;
    private String minuteFormat;
    /**
     * Set to "kk" when the device uses 24-hour time and "hh" otherwise, based on the setting read
     * at refresh time.
     */
    private String hourFormat;
    private String amLabel;
    private String pmLabel;
    /**
     * Suffix printed after the time. In 24-hour mode it is "HR"; otherwise it is the upper-cased
     * AM or PM string of the default locale, chosen from the remote calendar's AM_PM field.
     */
    private String amPmLabel;

    /**
     * Rebuilds every panel from WidgetPrefs and reads each value fresh on every call, so calling
     * it again after the stored data changes updates the whole screen. The numeric work is split
     * in two: the unit branches turn stored strings into display strings in local variables, and
     * the later shared code writes those strings, with unit labels, into the views.
     */
    public final void refreshWeather() {
        // Parsed before the no-data check and outside any try, so the stored code must be numeric
        // and a key of weatherIconMap even when no temperature is stored.
        final int weatherCode = Integer.parseInt(WidgetPrefs.getCode(this));
        Log.d("WeatherDetails", "Weather Code is " + weatherCode);
        currentIcon.setImageResource(weatherIconMap.get(weatherCode));

        String location;
        String description;
        // Display values start as the "-" placeholder with metric unit labels. A conversion that
        // throws NumberFormatException leaves its placeholder in place, and the labels change only
        // at the end of the imperial branch.
        String tempDegrees = "-";
        String tempUnit = "C";
        String windDegrees;
        String windSpeedValue = "-";
        String windSpeedUnit = "km/h";
        String visValue = "-";
        String visUnit = "km";
        String pressValue = "-";
        String pressUnit = "mb";
        String high1 = "-";
        String low1 = "-";
        String high2 = "-";
        String low2 = "-";
        String high3 = "-";
        String low3 = "-";
        String high4 = "-";
        String low4 = "-";
        String high5 = "-";
        String low5 = "-";
        String high6 = "-";
        String low6 = "-";
        String high7 = "-";
        String low7 = "-";
        String high8 = "-";
        String low8 = "-";
        String high9 = "-";
        String low9 = "-";
        String high10 = "-";
        String low10 = "-";

        // A stored temperature equal to "-" (compared without regard to case) counts as no weather
        // data. Every field is blanked, the no-data panel is shown, and the forecast panel and
        // footer are hidden, so none of the ten forecast rows are written on this path.
        if (WidgetPrefs.getTemp(this).equalsIgnoreCase("-")) {
            // Handle empty weather data
            currentTemperature.setText("N/A");
            currentSummary.setText("-");
            locationText.setText("-");
            currentDetails.setText("-");
            windDirection.setText("-");
            windSpeed.setText("-");
            humidity.setText("-");
            visibility.setText("-");
            pressure.setText("-");
            sunrise.setText("-");
            sunset.setText("-");
            // An empty string rather than a dash, so the last-refresh line shows nothing instead
            // of a placeholder.
            lastRefresh.setText("");
            noDataPanel.setVisibility(View.VISIBLE);
            forecastPanel.setVisibility(View.GONE);
            forecastFooter.setVisibility(View.GONE);
        } else {
            // The wanted unit system comes from WeatherUtils.getTempUnit: 0 selects Celsius, km/h,
            // km and mb, and 1 selects Fahrenheit, mph, mi and in. The stored numbers carry their
            // own unit strings in WidgetPrefs, and each value is converted only when its stored
            // unit differs from the wanted one. If getTempUnit returns neither 0 nor 1, both
            // branches are skipped and every value stays "-" with the metric labels.
            if (WeatherUtils.getTempUnit(this) == 0) {
                try {
                    // The stored unit is compared with "C" without regard to case, and any other
                    // string, not only "F", is treated as Fahrenheit and converted. The
                    // temperature is parsed as an int, so a stored decimal such as "21.5" throws
                    // and the "-" placeholder remains.
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        tempDegrees = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getTemp(this))));
                    } else {
                        tempDegrees = String.valueOf(Integer.parseInt(WidgetPrefs.getTemp(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                try {
                    // Any stored speed unit other than "km/h" is treated as miles per hour and
                    // passed to milesToKm. The value is parsed as a double, so the unconverted
                    // path prints a stored "10" as "10.0".
                    if (!WidgetPrefs.getSpeedUnit(this).equalsIgnoreCase("km/h")) {
                        windSpeedValue = String.valueOf(WidgetPrefs.milesToKm(Double.parseDouble(WidgetPrefs.getWindSpeed(this))));
                    } else {
                        windSpeedValue = String.valueOf(Double.parseDouble(WidgetPrefs.getWindSpeed(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                try {
                    // Visibility follows the same rule: any unit other than "km" goes through
                    // milesToKm. A stored "-" or empty string fails Double.parseDouble and keeps
                    // the placeholder.
                    if (!WidgetPrefs.getDistUnit(this).equalsIgnoreCase("km")) {
                        visValue = String.valueOf(WidgetPrefs.milesToKm(Double.parseDouble(WidgetPrefs.getVisibility(this))));
                    } else {
                        visValue = String.valueOf(Double.parseDouble(WidgetPrefs.getVisibility(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                try {
                    if (!WidgetPrefs.getPressUnit(this).equalsIgnoreCase("mb")) {
                        // Locale.US forces a '.' decimal separator, so the formatted text can be
                        // read back by Double.parseDouble. A default locale that uses a comma
                        // would make that read-back throw and leave the placeholder.
                        final DecimalFormat df = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
                        // Converts inches of mercury to millibars; for example, 30.00 in ×
                        // 33.8637526 = 1015.912578, which formats to "1015.91".
                        final double pressureValue = Double.parseDouble(WidgetPrefs.getPressure(this)) * 33.8637526; // 1 in = 33.8637526 mbar
                        // Formatting to two decimals and parsing back rounds the value, and
                        // printing the double then drops trailing zeros, so 1015.90 is shown as
                        // "1015.9".
                        pressValue = String.valueOf(Double.parseDouble(df.format(pressureValue)));
                    } else {
                        // Already in millibars, so the value is only parsed and reprinted, which
                        // turns a stored "1015" into "1015.0".
                        pressValue = String.valueOf(Double.parseDouble(WidgetPrefs.getPressure(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // Each forecast high and low repeats the temperature pattern for its day. It is
                // reset to "-" and then overwritten only if the stored string parses as an int,
                // passing through fahrenheitToCelsius when the stored unit is not "C". Day 1 uses
                // getForecastHigh and getForecastLow, and days 2 to 10 use the numbered getters.
                high1 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high1 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh(this))));
                    } else {
                        high1 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // The low is parsed in its own try, so a high that fails to parse does not stop
                // the low from being shown, and the reverse also holds.
                low1 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low1 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow(this))));
                    } else {
                        low1 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // Day 2 onward reads the stored temperature unit again for every value, so all
                // conversions in one call depend on what WidgetPrefs.getTempUnit returns at that
                // moment.
                high2 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high2 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh2(this))));
                    } else {
                        high2 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh2(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low2 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low2 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow2(this))));
                    } else {
                        low2 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow2(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high3 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high3 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh3(this))));
                    } else {
                        high3 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh3(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low3 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low3 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow3(this))));
                    } else {
                        low3 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow3(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high4 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high4 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh4(this))));
                    } else {
                        high4 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh4(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low4 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low4 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow4(this))));
                    } else {
                        low4 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow4(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // Day 5 is the last row in the forecast panel that is always visible; high6 onward
                // feeds the rows inside tenDayPanel.
                high5 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high5 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh5(this))));
                    } else {
                        high5 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh5(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low5 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low5 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow5(this))));
                    } else {
                        low5 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow5(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high6 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high6 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh6(this))));
                    } else {
                        high6 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh6(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low6 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low6 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow6(this))));
                    } else {
                        low6 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow6(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high7 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high7 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh7(this))));
                    } else {
                        high7 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh7(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low7 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low7 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow7(this))));
                    } else {
                        low7 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow7(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high8 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high8 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh8(this))));
                    } else {
                        high8 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh8(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low8 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low8 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow8(this))));
                    } else {
                        low8 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow8(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high9 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high9 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh9(this))));
                    } else {
                        high9 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh9(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low9 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low9 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow9(this))));
                    } else {
                        low9 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow9(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // Day 10 is the last stored forecast used; no getter beyond the tenth day is read.
                high10 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        high10 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastHigh10(this))));
                    } else {
                        high10 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh10(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low10 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("C")) {
                        low10 = String.valueOf(WidgetPrefs.fahrenheitToCelsius(Integer.parseInt(WidgetPrefs.getForecastLow10(this))));
                    } else {
                        low10 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow10(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
            } else if (WeatherUtils.getTempUnit(this) == 1) {
                // The imperial branch mirrors the metric one with the comparisons reversed: any
                // stored temperature unit other than "F" is treated as Celsius and converted with
                // celsiusToFahrenheit.
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        tempDegrees = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getTemp(this))));
                    } else {
                        tempDegrees = String.valueOf(Integer.parseInt(WidgetPrefs.getTemp(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                try {
                    // Any stored speed unit other than "mph" is treated as km/h and converted with
                    // kmToMiles; the unconverted path still reprints the value as a double.
                    if (!WidgetPrefs.getSpeedUnit(this).equalsIgnoreCase("mph")) {
                        windSpeedValue = String.valueOf(WidgetPrefs.kmToMiles(Double.parseDouble(WidgetPrefs.getWindSpeed(this))));
                    } else {
                        windSpeedValue = String.valueOf(Double.parseDouble(WidgetPrefs.getWindSpeed(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                try {
                    // A visibility unit other than "mi" is taken as kilometres; a stored "-" fails
                    // to parse and keeps the placeholder.
                    if (!WidgetPrefs.getDistUnit(this).equalsIgnoreCase("mi")) {
                        visValue = String.valueOf(WidgetPrefs.kmToMiles(Double.parseDouble(WidgetPrefs.getVisibility(this))));
                    } else {
                        visValue = String.valueOf(Double.parseDouble(WidgetPrefs.getVisibility(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                try {
                    if (!WidgetPrefs.getPressUnit(this).equalsIgnoreCase("in")) {
                        // The same Locale.US round trip as in the metric branch, so the
                        // two-decimal text can always be read back by parseDouble.
                        final DecimalFormat df = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.US));
                        // Converts millibars to inches of mercury; for example, 1013.25 /
                        // 33.8637526 ≈ 29.9214, which formats to "29.92".
                        final double pressureValue = Double.parseDouble(WidgetPrefs.getPressure(this)) / 33.8637526; // 33.8637526 = 1 in
                        pressValue = String.valueOf(Double.parseDouble(df.format(pressureValue)));
                    } else {
                        pressValue = String.valueOf(Double.parseDouble(WidgetPrefs.getPressure(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // Forecast values in this branch follow the same reset-then-parse rule as the
                // metric ones, with "F" as the unit that needs no conversion.
                high1 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high1 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh(this))));
                    } else {
                        high1 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low1 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low1 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow(this))));
                    } else {
                        low1 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high2 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high2 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh2(this))));
                    } else {
                        high2 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh2(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low2 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low2 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow2(this))));
                    } else {
                        low2 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow2(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high3 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high3 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh3(this))));
                    } else {
                        high3 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh3(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low3 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low3 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow3(this))));
                    } else {
                        low3 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow3(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high4 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high4 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh4(this))));
                    } else {
                        high4 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh4(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low4 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low4 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow4(this))));
                    } else {
                        low4 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow4(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high5 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high5 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh5(this))));
                    } else {
                        high5 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh5(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low5 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low5 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow5(this))));
                    } else {
                        low5 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow5(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high6 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high6 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh6(this))));
                    } else {
                        high6 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh6(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low6 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low6 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow6(this))));
                    } else {
                        low6 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow6(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high7 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high7 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh7(this))));
                    } else {
                        high7 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh7(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low7 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low7 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow7(this))));
                    } else {
                        low7 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow7(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high8 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high8 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh8(this))));
                    } else {
                        high8 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh8(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low8 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low8 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow8(this))));
                    } else {
                        low8 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow8(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high9 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high9 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh9(this))));
                    } else {
                        high9 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh9(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low9 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low9 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow9(this))));
                    } else {
                        low9 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow9(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                high10 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        high10 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastHigh10(this))));
                    } else {
                        high10 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastHigh10(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                low10 = "-";
                try {
                    if (!WidgetPrefs.getTempUnit(this).equalsIgnoreCase("F")) {
                        low10 = String.valueOf(WidgetPrefs.celsiusToFahrenheit(Integer.parseInt(WidgetPrefs.getForecastLow10(this))));
                    } else {
                        low10 = String.valueOf(Integer.parseInt(WidgetPrefs.getForecastLow10(this)));
                    }
                } catch (NumberFormatException nfe) {
                    // Do nothing.
                }
                // The unit labels switch to imperial only here, after all conversions. The metric
                // branch and the case where both branches are skipped therefore both keep the
                // defaults C, km/h, km and mb.
                tempUnit = "F";
                windSpeedUnit = "mph";
                visUnit = "mi";
                pressUnit = "in";
            }

            // Temperature
            description = WidgetPrefs.getText(this);
            // Builds text such as "21° C" with a space before the unit, whereas the forecast rows
            // below use "21°C". A failed parse shows "-° C".
            tempDegrees = tempDegrees + "\u00b0" + " " + tempUnit;
            currentTemperature.setText(tempDegrees);
            // The summary line is the stored condition text, shown without any change.
            currentSummary.setText(description);

            // Location
            if (WeatherUtils.getFollowLocation(this) == 1) {
                // When following the device location, the geocoded town is shown, with the suburb
                // in front when one is stored; for example, suburb "Northside" and town
                // "Rivertown" give "Northside, Rivertown", and a suburb of "-" or "" gives just
                // the town. Any follow-location value other than 1 takes the city-and-region path
                // instead.
                if (WidgetPrefs.getGeoLocalitySuburb(this).equalsIgnoreCase("-") || WidgetPrefs.getGeoLocalitySuburb(this).equalsIgnoreCase("")) {
                    location = WidgetPrefs.getGeoLocalityTown(this);
                } else {
                    location = WidgetPrefs.getGeoLocalitySuburb(this) + ", " + WidgetPrefs.getGeoLocalityTown(this);
                }
            } else {
                // Stored-location mode joins city and region in the same way and drops the region
                // when it is "-" or empty.
                if (WidgetPrefs.getRegion(this).equalsIgnoreCase("-") || WidgetPrefs.getRegion(this).equalsIgnoreCase("")) {
                    location = WidgetPrefs.getCity(this);
                } else {
                    location = WidgetPrefs.getCity(this) + ", " + WidgetPrefs.getRegion(this);
                }
            }
            locationText.setText(location);

            // The line under the location shows only the stored country string.
            currentDetails.setText(WidgetPrefs.getCountry(this));

            // Starts at 0.0 so that a direction which cannot be parsed still picks a compass word,
            // "North", while the raw stored text is printed beside it.
            double windDegreesValue = 0.0;
            try {
                windDegreesValue = Double.parseDouble(WidgetPrefs.getWindDirection(this));
            } catch (NumberFormatException nfe) {
                // Do nothing
            }
            // Nine labels, with "North" repeated at the end, because rounding maps bearings from
            // 337.5° upward to index 8, which must read North again.
            final String[] compass = new String[]{"North", "North East", "East", "South East", "South", "South West", "West",
                    "North West", "North"};
            // The index is the bearing divided into 45° sectors and rounded. For example, 100°
            // gives 2.22 → 2, "East"; 22.5° gives 0.5, which Math.round rounds up to 1, "North
            // East"; and 350° gives 7.78 → 8, "North". The modulo brings bearings of 360° and more
            // back into range, so 405° becomes 45° → "North East".
            windDegrees = compass[(int) Math.round((windDegreesValue % 360) / 45)];
            // Shows the stored text rather than the parsed number, giving for example "100°
            // (East)".
            windDegrees = WidgetPrefs.getWindDirection(this) + "\u00b0" + " (" + windDegrees + ")";
            windDirection.setText(windDegrees);

            windSpeed.setText(windSpeedValue + " " + windSpeedUnit);
            // Humidity is printed as stored, with no parsing or conversion, followed by " %".
            humidity.setText(WidgetPrefs.getHumidity(this) + " %");
            visibility.setText(visValue + " " + visUnit);
            pressure.setText(pressValue + " " + pressUnit);

            sunrise.setText(WidgetPrefs.getSunrise(this));
            sunset.setText(WidgetPrefs.getSunset(this));

            // Last update date
            final PrettyTime prettyTime = new PrettyTime();
            // PrettyTime turns the parsed last-update date into a phrase relative to the current
            // time, such as "5 minutes ago".
            final String updateDate = prettyTime.format(WidgetPrefs.parseDate(WidgetPrefs.getLastUpdateDate(this)));
            lastRefresh.setText("Last Refresh : " + updateDate);

            // These visibility changes reverse the no-data branch, so a refresh after data arrives
            // brings the forecast panel and footer back.
            noDataPanel.setVisibility(View.GONE);
            forecastPanel.setVisibility(View.VISIBLE);
            forecastFooter.setVisibility(View.VISIBLE);

            // Each forecast code is parsed outside any try, so whenever temperature data is
            // present, all ten stored codes must be numeric and keys of weatherIconMap.
            final int forecastWeatherCode1 = Integer.parseInt(WidgetPrefs.getForecastCode(this));
            Log.d("WeatherDetails", "Forecast Weather Code is " + forecastWeatherCode1);
            forecast1Icon.setImageResource(weatherIconMap.get(forecastWeatherCode1));
            forecast1High.setText(high1 + "\u00b0" + tempUnit);
            forecast1Low.setText(low1 + "\u00b0" + tempUnit);
            forecast1Summary.setText(WidgetPrefs.getForecastText(this));
            // The date text joins the stored day name and WeatherUtils.formatDayOfMonth of the
            // stored date with ", ".
            forecast1Date.setText(WidgetPrefs.getForecastDay(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate(this)));

            // Day 2 follows the same steps as day 1, taking its code, text, day and date from the
            // getters numbered 2.
            final int forecastWeatherCode2 = Integer.parseInt(WidgetPrefs.getForecastCode2(this));
            Log.d("WeatherDetails", "Forecast Weather Code 2 is " + forecastWeatherCode2);
            forecast2Icon.setImageResource(weatherIconMap.get(forecastWeatherCode2));
            forecast2High.setText(high2 + "\u00b0" + tempUnit);
            forecast2Low.setText(low2 + "\u00b0" + tempUnit);
            forecast2Summary.setText(WidgetPrefs.getForecastText2(this));
            forecast2Date.setText(WidgetPrefs.getForecastDay2(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate2(this)));

            final int forecastWeatherCode3 = Integer.parseInt(WidgetPrefs.getForecastCode3(this));
            Log.d("WeatherDetails", "Forecast Weather Code 3 is " + forecastWeatherCode3);
            forecast3Icon.setImageResource(weatherIconMap.get(forecastWeatherCode3));
            forecast3High.setText(high3 + "\u00b0" + tempUnit);
            forecast3Low.setText(low3 + "\u00b0" + tempUnit);
            forecast3Summary.setText(WidgetPrefs.getForecastText3(this));
            forecast3Date.setText(WidgetPrefs.getForecastDay3(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate3(this)));

            final int forecastWeatherCode4 = Integer.parseInt(WidgetPrefs.getForecastCode4(this));
            Log.d("WeatherDetails", "Forecast Weather Code 4 is " + forecastWeatherCode4);
            forecast4Icon.setImageResource(weatherIconMap.get(forecastWeatherCode4));
            forecast4High.setText(high4 + "\u00b0" + tempUnit);
            forecast4Low.setText(low4 + "\u00b0" + tempUnit);
            forecast4Summary.setText(WidgetPrefs.getForecastText4(this));
            forecast4Date.setText(WidgetPrefs.getForecastDay4(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate4(this)));

            final int forecastWeatherCode5 = Integer.parseInt(WidgetPrefs.getForecastCode5(this));
            Log.d("WeatherDetails", "Forecast Weather Code 5 is " + forecastWeatherCode5);
            forecast5Icon.setImageResource(weatherIconMap.get(forecastWeatherCode5));
            forecast5High.setText(high5 + "\u00b0" + tempUnit);
            forecast5Low.setText(low5 + "\u00b0" + tempUnit);
            forecast5Summary.setText(WidgetPrefs.getForecastText5(this));
            forecast5Date.setText(WidgetPrefs.getForecastDay5(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate5(this)));
            
            // Rows 6 to 10 are written in the same way even when tenDayPanel is hidden, so
            // switching tabs never needs another refresh.
            final int forecastWeatherCode6 = Integer.parseInt(WidgetPrefs.getForecastCode6(this));
            Log.d("WeatherDetails", "Forecast Weather Code 6 is " + forecastWeatherCode6);
            forecast6Icon.setImageResource(weatherIconMap.get(forecastWeatherCode6));
            forecast6High.setText(high6 + "\u00b0" + tempUnit);
            forecast6Low.setText(low6 + "\u00b0" + tempUnit);
            forecast6Summary.setText(WidgetPrefs.getForecastText6(this));
            forecast6Date.setText(WidgetPrefs.getForecastDay6(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate6(this)));
            
            final int forecastWeatherCode7 = Integer.parseInt(WidgetPrefs.getForecastCode7(this));
            Log.d("WeatherDetails", "Forecast Weather Code 7 is " + forecastWeatherCode7);
            forecast7Icon.setImageResource(weatherIconMap.get(forecastWeatherCode7));
            forecast7High.setText(high7 + "\u00b0" + tempUnit);
            forecast7Low.setText(low7 + "\u00b0" + tempUnit);
            forecast7Summary.setText(WidgetPrefs.getForecastText7(this));
            forecast7Date.setText(WidgetPrefs.getForecastDay7(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate7(this)));
            
            final int forecastWeatherCode8 = Integer.parseInt(WidgetPrefs.getForecastCode8(this));
            Log.d("WeatherDetails", "Forecast Weather Code 8 is " + forecastWeatherCode8);
            forecast8Icon.setImageResource(weatherIconMap.get(forecastWeatherCode8));
            forecast8High.setText(high8 + "\u00b0" + tempUnit);
            forecast8Low.setText(low8 + "\u00b0" + tempUnit);
            forecast8Summary.setText(WidgetPrefs.getForecastText8(this));
            forecast8Date.setText(WidgetPrefs.getForecastDay8(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate8(this)));
            
            final int forecastWeatherCode9 = Integer.parseInt(WidgetPrefs.getForecastCode9(this));
            Log.d("WeatherDetails", "Forecast Weather Code 9 is " + forecastWeatherCode9);
            forecast9Icon.setImageResource(weatherIconMap.get(forecastWeatherCode9));
            forecast9High.setText(high9 + "\u00b0" + tempUnit);
            forecast9Low.setText(low9 + "\u00b0" + tempUnit);
            forecast9Summary.setText(WidgetPrefs.getForecastText9(this));
            forecast9Date.setText(WidgetPrefs.getForecastDay9(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate9(this)));
            
            final int forecastWeatherCode10 = Integer.parseInt(WidgetPrefs.getForecastCode10(this));
            Log.d("WeatherDetails", "Forecast Weather Code 10 is " + forecastWeatherCode10);
            forecast10Icon.setImageResource(weatherIconMap.get(forecastWeatherCode10));
            forecast10High.setText(high10 + "\u00b0" + tempUnit);
            forecast10Low.setText(low10 + "\u00b0" + tempUnit);
            forecast10Summary.setText(WidgetPrefs.getForecastText10(this));
            forecast10Date.setText(WidgetPrefs.getForecastDay10(this) + ", " + WeatherUtils.formatDayOfMonth(WidgetPrefs.getForecastDate10(this)));
            
        }
        // Runs in both the data and no-data cases. A timezone id that is empty or "N/A" (compared
        // without regard to case) blanks the whole date and time panel instead of building a
        // calendar.
        if ("".equalsIgnoreCase(WidgetPrefs.getTimezoneId(this)) || "N/A".equalsIgnoreCase(WidgetPrefs.getTimezoneId(this))) {
            // Invalid timezone ID
            cityName.setText("-");
            dateText.setText("-");
            timeText.setText("-");

        } else {
            // Time and date
            calendar = WidgetPrefs.getRemoteCalendar(getApplicationContext(), "WeatherDetails");
            // Uses the default locale's AM/PM names, where index 0 is AM and index 1 is PM,
            // upper-cased for display.
            final String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
            dateFormat = getString(StringIds.dateFormat);
            weekdayFormat = getString(StringIds.weekdayFormat);
            amLabel = amPmStrings[0].toUpperCase(); // AM
            pmLabel = amPmStrings[1].toUpperCase(); // PM

            // Read from the device setting on every refresh, so a change to the system 24-hour
            // option shows up on the next call.
            final boolean mode24h = DateFormat.is24HourFormat(getApplicationContext());

            if (mode24h) {
                hourFormat = "kk";
                amPmLabel = "HR";
            } else {
                hourFormat = "hh";
                // In 12-hour mode the suffix comes from the remote calendar's AM_PM field, so it
                // matches the hour shown; a remote time of 14:05 displays as "02:05 PM".
                amPmLabel = calendar.get(Calendar.AM_PM) == Calendar.AM ? amLabel : pmLabel;
            }
            minuteFormat = "mm";

            // The city line shows the timezone id string itself.
            cityName.setText(WidgetPrefs.getTimezoneId(this));
            final CharSequence day = DateFormat.format(weekdayFormat, calendar);
            final CharSequence date = DateFormat.format(dateFormat, calendar);
            final CharSequence hour = DateFormat.format(hourFormat, calendar);
            final CharSequence minute = DateFormat.format(minuteFormat, calendar);

            dateText.setText(day + ", " + date);
            // Hour and minute are formatted separately and joined with ":", so a 24-hour time
            // reads like "14:05 HR".
            timeText.setText(hour + ":" + minute + " " + amPmLabel);
        }
    }

    /**
     * Shows the ten-day rows and highlights the ten-day tab. The single View parameter matches the
     * form Android requires for click handlers named in a layout's onClick attribute; the argument
     * itself is not used.
     */
    public void onClick10D(View view) {
        tenDayPanel.setVisibility(View.VISIBLE);
        fiveDayTab.setTextColor(getResources().getColor(MiscIds.labelColorId));
        tenDayTab.setTextColor(getResources().getColor(MiscIds.summaryColorId));
    }

    /**
     * The reverse of onClick10D: hides the extra rows and gives the five-day tab the highlight
     * colour.
     */
    public void onClick5D(View view) {
        tenDayPanel.setVisibility(View.GONE);
        fiveDayTab.setTextColor(getResources().getColor(MiscIds.summaryColorId));
        tenDayTab.setTextColor(getResources().getColor(MiscIds.labelColorId));
    }

    /**
     * Starts an asynchronous refresh and returns at once. It never calls refreshWeather, so this
     * method does not change any view itself. A follow-location value other than 0 or 1 starts no
     * task at all.
     */
    public void onClickRefresh(View view) {
        final String unit;

        // Stored-location mode sends the unit letter "c" or "f", and any temperature-unit setting
        // other than 0 or 1 falls back to "c".
        if (WeatherUtils.getFollowLocation(this) == 0) {
            // Refresh for the stored location
            if (WeatherUtils.getTempUnit(this) == 0) {
                unit = "c";
            } else if (WeatherUtils.getTempUnit(this) == 1) {
                unit = "f";
            } else {
                unit = "c";
            }
            // The stored woeid and timezone id are sent with the request unchanged.
            final String woeid = WidgetPrefs.getWoeid(this);
            final String timezoneId = WidgetPrefs.getTimezoneId(this);
            
            // The request text always joins city, region and country with ", ", even when the
            // region is "-" or empty, unlike the location shown by refreshWeather.
            final String remoteLocation = WidgetPrefs.getCity(this) + ", " + WidgetPrefs.getRegion(this) + ", " + WidgetPrefs.getCountry(this);
            final WeatherTask weatherTask = new WeatherTask(this, false, new WeatherSuccessCallback(this),
                    new WeatherFailureCallback(this), new WeatherResultHandler(this));
            // The activity is passed again as the first execute argument, followed by location,
            // unit, woeid and timezone id in that order.
            weatherTask.execute(this, remoteLocation, unit, woeid, timezoneId);
        } else if (WeatherUtils.getFollowLocation(this) == 1) {
            // Refresh for the device's current location
            final LastLocationTask locationTask = new LastLocationTask(this, false, new DetailsSuccessCallback(this),
                    new DetailsFailureCallback(this), new LocationResultHandler(this));
            // If starting the location task throws, an error-message dialog is shown and
            // cancel(true) is called on the task.
            try {
                locationTask.execute(this);
            } catch (Exception e) {
                WeatherUtils.showMessageDialog(this, getResources().getString(StringIds.errorMessage));
                locationTask.cancel(true);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters here. super.onCreate runs first. requestWindowFeature must come before
        // setContentView, because Android throws when a window feature is requested after content
        // is added. The findViewById lookups can find the child views only after the layout is
        // set.
        super.onCreate(savedInstanceState);

        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set basic layout
        setContentView(LayoutIds.detailsLayout);

        // Resolve CurrentConditionsPanel child views
        currentIcon = (ImageView) findViewById(ViewIds.currentIcon);
        // Each lookup is cast to the type its field declares, so the layout must hold every id
        // with a matching view class; otherwise the cast throws or the field stays null.
        currentTemperature = (TextView) findViewById(ViewIds.currentTemperature);
        currentSummary = (TextView) findViewById(ViewIds.currentSummary);
        locationText = (TextView) findViewById(ViewIds.locationText);
        currentDetails = (TextView) findViewById(ViewIds.currentDetails);
        windDirection = (TextView) findViewById(ViewIds.windDirection);
        windSpeed = (TextView) findViewById(ViewIds.windSpeed);
        humidity = (TextView) findViewById(ViewIds.humidity);
        visibility = (TextView) findViewById(ViewIds.visibility);
        pressure = (TextView) findViewById(ViewIds.pressure);
        sunrise = (TextView) findViewById(ViewIds.sunrise);
        sunset = (TextView) findViewById(ViewIds.sunset);
        lastRefresh = (TextView) findViewById(ViewIds.lastRefresh);
        // The no-data panel is looked up with the current-condition views because refreshWeather
        // toggles it in the same branch that blanks them.
        noDataPanel = (LinearLayout) findViewById(ViewIds.noDataPanel);

        // Resolve ForecastPanel child views
        forecastPanel = (LinearLayout) findViewById(ViewIds.forecastPanel);
        // The footer is looked up separately from forecastPanel because refreshWeather shows and
        // hides the two as separate views.
        forecastFooter = (LinearLayout) findViewById(ViewIds.forecastFooter);
        forecast1Icon = (ImageView) findViewById(ViewIds.forecast1Icon);
        forecast1High = (TextView) findViewById(ViewIds.forecast1High);
        forecast1Low = (TextView) findViewById(ViewIds.forecast1Low);
        forecast1Summary = (TextView) findViewById(ViewIds.forecast1Summary);
        forecast1Date = (TextView) findViewById(ViewIds.forecast1Date);
        forecast2Icon = (ImageView) findViewById(ViewIds.forecast2Icon);
        forecast2High = (TextView) findViewById(ViewIds.forecast2High);
        forecast2Low = (TextView) findViewById(ViewIds.forecast2Low);
        forecast2Summary = (TextView) findViewById(ViewIds.forecast2Summary);
        forecast2Date = (TextView) findViewById(ViewIds.forecast2Date);
        forecast3Icon = (ImageView) findViewById(ViewIds.forecast3Icon);
        forecast3High = (TextView) findViewById(ViewIds.forecast3High);
        forecast3Low = (TextView) findViewById(ViewIds.forecast3Low);
        forecast3Summary = (TextView) findViewById(ViewIds.forecast3Summary);
        forecast3Date = (TextView) findViewById(ViewIds.forecast3Date);
        forecast4Icon = (ImageView) findViewById(ViewIds.forecast4Icon);
        forecast4High = (TextView) findViewById(ViewIds.forecast4High);
        forecast4Low = (TextView) findViewById(ViewIds.forecast4Low);
        forecast4Summary = (TextView) findViewById(ViewIds.forecast4Summary);
        forecast4Date = (TextView) findViewById(ViewIds.forecast4Date);
        forecast5Icon = (ImageView) findViewById(ViewIds.forecast5Icon);
        forecast5High = (TextView) findViewById(ViewIds.forecast5High);
        forecast5Low = (TextView) findViewById(ViewIds.forecast5Low);
        forecast5Summary = (TextView) findViewById(ViewIds.forecast5Summary);
        forecast5Date = (TextView) findViewById(ViewIds.forecast5Date);
        
        forecast6Icon = (ImageView) findViewById(ViewIds.forecast6Icon);
        forecast6High = (TextView) findViewById(ViewIds.forecast6High);
        forecast6Low = (TextView) findViewById(ViewIds.forecast6Low);
        forecast6Summary = (TextView) findViewById(ViewIds.forecast6Summary);
        forecast6Date = (TextView) findViewById(ViewIds.forecast6Date);
        forecast7Icon = (ImageView) findViewById(ViewIds.forecast7Icon);
        forecast7High = (TextView) findViewById(ViewIds.forecast7High);
        forecast7Low = (TextView) findViewById(ViewIds.forecast7Low);
        forecast7Summary = (TextView) findViewById(ViewIds.forecast7Summary);
        forecast7Date = (TextView) findViewById(ViewIds.forecast7Date);
        forecast8Icon = (ImageView) findViewById(ViewIds.forecast8Icon);
        forecast8High = (TextView) findViewById(ViewIds.forecast8High);
        forecast8Low = (TextView) findViewById(ViewIds.forecast8Low);
        forecast8Summary = (TextView) findViewById(ViewIds.forecast8Summary);
        forecast8Date = (TextView) findViewById(ViewIds.forecast8Date);
        forecast9Icon = (ImageView) findViewById(ViewIds.forecast9Icon);
        forecast9High = (TextView) findViewById(ViewIds.forecast9High);
        forecast9Low = (TextView) findViewById(ViewIds.forecast9Low);
        forecast9Summary = (TextView) findViewById(ViewIds.forecast9Summary);
        forecast9Date = (TextView) findViewById(ViewIds.forecast9Date);
        forecast10Icon = (ImageView) findViewById(ViewIds.forecast10Icon);
        forecast10High = (TextView) findViewById(ViewIds.forecast10High);
        forecast10Low = (TextView) findViewById(ViewIds.forecast10Low);
        forecast10Summary = (TextView) findViewById(ViewIds.forecast10Summary);
        forecast10Date = (TextView) findViewById(ViewIds.forecast10Date);
        
        // The tab views and the ten-day panel are used only by the click handlers, and their
        // starting visibility and colours come from the layout.
        tenDayPanel = (LinearLayout) findViewById(ViewIds.tenDayPanel);
        fiveDayTab = (TextView) findViewById(ViewIds.fiveDayTab);
        tenDayTab = (TextView) findViewById(ViewIds.tenDayTab);

        // Date & Time Panel
        cityName = (TextView) findViewById(ViewIds.cityName);
        dateText = (TextView) findViewById(ViewIds.dateText);
        // refreshWeather writes to every field looked up above, including these last three, so it
        // is called only after all of them have been assigned.
        timeText = (TextView) findViewById(ViewIds.timeText);

        // Fill the views from the stored weather data
        refreshWeather();
    }
}
