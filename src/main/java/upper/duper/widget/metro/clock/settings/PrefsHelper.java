/*
 * Reads and writes the app's int settings in one shared preferences file, with one key per
 * setting: choose time, temperature unit, auto-refresh duration, widget background, calendar
 * display, weather shortcut and location following. Every accessor opens the file from the given
 * Context on each call, so no state is held here. Two static helpers turn the span between two
 * timestamps into a count of minutes or hours, adding one to the truncated span.
 */
package upper.duper.widget.metro.clock.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static accessors for ints in the private "USER_PREF" file. Each getter
 * returns 0 when the key is unset. Each setter writes synchronously with commit() and ignores its
 * result.
 */
public final class PrefsHelper
{

    public PrefsHelper()
    {
    }

    public static int getChooseTime(Context c)
    {
        SharedPreferences user_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return user_pref.getInt("choose_time", 0);
    }

    /**
     * Parses both strings as "yyyy-MM-dd HH:mm:ss" and returns whole minutes from first to
     * second, plus one. Any parse error returns 0.
     */
    public static int computeMinutesBetween(String first, String second)
    {
        int minutes = 0;
        // The pattern uses 24-hour hours and requires seconds, so a string without the seconds
        // field fails to parse and yields 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // These placeholders are never used for the result, since a failed parse jumps straight to
        // the catch.
        Date firstDate = new Date();
        Date secondDate = new Date();
        try
        {
            firstDate = format.parse(first);
            secondDate = format.parse(second);
            // Integer division truncates before rounding. At 90 seconds apart, 90000 / 60000 = 1,
            // plus 1 gives 2. With first 90 seconds after second, -1 plus 1 gives 0.
            minutes = Math.round((secondDate.getTime() - firstDate.getTime()) / 60000L) + 1;
        }
        catch(Exception e)
        {
            // A null argument also lands here, since parse throws on null, so minutes stays 0.
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Gives whole hours from first to second, truncated toward zero, plus one: 2.5 hours apart
     * gives 9000000 / 3600000 = 2, then 3. A null Date throws inside the try, so the result is
     * then 0.
     */
    public static int computeHoursBetween(Date first, Date second)
    {
        int hours = 0;
        try
        {
            long wholeHours = (second.getTime()-first.getTime()) / (3600000L);
            // Math.round takes the already whole long as a float and returns an int, so for spans
            // of ordinary size it only converts the type.
            hours = Math.round(wholeHours) + 1;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return hours;
    }

    public static void setChooseTime(int choose_time, Context c)
    {
        SharedPreferences user_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = user_pref.edit();
        edit.putInt("choose_time", choose_time);
        edit.commit();
    }

    public static int getTempUnit(Context c)
    {
        SharedPreferences user_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return user_pref.getInt("user_temp_unit", 0);
    }

    public static void setTempUnit(int temp_unit, Context c)
    {
        SharedPreferences user_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = user_pref.edit();
        edit.putInt("user_temp_unit", temp_unit);
        edit.commit();
    }

    /**
     * RefreshIntervalAdapter compares this value with row positions, so it holds an index into
     * that list; unset reads 0, the first row.
     */
    public static int getAutoRefreshDuration(Context c)
    {
        // Like every accessor here, this opens the same USER_PREF file whatever the local variable
        // is called.
        SharedPreferences gen_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return gen_pref.getInt("auto_refresh_duration", 0);
    }

    public static void setWidgetBackground(int widget_background, Context c)
    {
        SharedPreferences widget_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = widget_pref.edit();
        edit.putInt("widget_background", widget_background);
        edit.commit();
    }

    public static int getWidgetBackground(Context c)
    {
        SharedPreferences widget_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return widget_pref.getInt("widget_background", 0);
    }

    public static void setWidgetShowCalendar(int show_calendar, Context c)
    {
        SharedPreferences widget_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = widget_pref.edit();
        edit.putInt("widget_show_calendar", show_calendar);
        edit.commit();
    }

    public static int getWidgetShowCalendar(Context c)
    {
        SharedPreferences widget_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return widget_pref.getInt("widget_show_calendar", 0);
    }

    public static void setWidgetShortcutWeather(int shortcut_weather, Context c)
    {
        SharedPreferences shortcut_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shortcut_pref.edit();
        edit.putInt("widget_shortcut_weather", shortcut_weather);
        edit.commit();
    }

    public static int getWidgetShortcutWeather(Context c)
    {
        SharedPreferences shortcut_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return shortcut_pref.getInt("widget_shortcut_weather", 0);
    }

    public static void setFollowLocation(int follow_location, Context c)
    {
        SharedPreferences user_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = user_pref.edit();
        edit.putInt("follow_location", follow_location);
        edit.commit();
    }

    public static int getFollowLocation(Context c)
    {
        SharedPreferences user_pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return user_pref.getInt("follow_location", 0);
    }
}
