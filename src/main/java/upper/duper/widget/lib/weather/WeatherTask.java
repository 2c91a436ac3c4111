/*
 * Looks up the weather for one location on a background thread and stores every field of the
 * result as strings in the private "USER_PREF" preferences. onPreExecute shows a cancellable
 * progress dialog unless the task is silent, and cancelling that dialog cancels the task through
 * TaskCancelListener. doInBackground hands the five execute arguments to fetchWeather.
 * fetchWeather fills in a missing woeid or timezone through WeatherDataHelper.getWoeidAndTimezone,
 * then asks WeatherDataHelper.getWeather for the data. Either onCancelled or onPostExecute then
 * runs on the main thread and dismisses the dialog, but only onPostExecute writes the preferences
 * and calls the result callback. The fields carry the state of a single run from fetchWeather to
 * onPostExecute, and an AsyncTask can be executed only once, so each lookup needs a new instance.
 */
package upper.duper.widget.lib.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import upper.duper.widget.lib.callback.GeoLookupListener;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.callback.SearchListener;
import upper.duper.widget.lib.geo.WeatherData;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.geo.WeatherDataHelper;

/**
 * Runs one weather lookup off the main thread and copies the result into the "USER_PREF"
 * preferences before handing it to the result callback. Execute it with five arguments in this
 * order: a Context, the location text, the unit, a stored woeid and a stored timezone id. The
 * result is a WeatherData, or null when no location could be resolved.
 */
public final class WeatherTask extends AsyncTask {

    /**
     * Starts as the constructor's Context, which onPreExecute uses to build the dialog.
     * fetchWeather then overwrites it with the first execute argument, so onPostExecute opens the
     * preferences through that second Context, not the constructor's.
     */
    private Context context;
    /**
     * When true, no dialog is created, shown or dismissed, so nothing on screen shows the lookup
     * and the task can be stopped only by calling cancel on it directly.
     */
    private boolean silent;
    /**
     * Receives the WeatherData, or null, at the end of onPostExecute, after the preferences are
     * written. It is not called for a cancelled task, because AsyncTask then runs onCancelled
     * instead of onPostExecute.
     */
    private ResultCallback resultListener;
    private GeoLookupListener primaryListener;
    private SearchListener secondaryListener;

    /**
     * The Context passed here is the one onPreExecute builds the progress dialog from; the
     * preferences are later written through the first execute argument instead.
     */
    public WeatherTask(Context context, boolean silent,
                       GeoLookupListener primaryListener,
                       SearchListener secondaryListener,
                       ResultCallback resultListener) {
        this.context = context;
        this.silent = silent;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        this.resultListener = resultListener;
    }

    /**
     * Set only in onPreExecute when the task is not silent, and reset to null by dismissDialog, so
     * a second dismissDialog call finds null and does nothing.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the second execute argument, which fetchWeather rewrites with ", " collapsed to ","
     * before it splits the text into city and region.
     */
    private String location = "";
    /**
     * City and region stay "" when the location is null or empty. Any woeid or timezone lookup is
     * then tried with the query "," and twice with "".
     */
    private String city = "";
    private String region = "";
    /**
     * Always replaced by the third execute argument before any lookup, so this "c" is only the
     * value before the task runs. The argument is passed to getWeather unchecked.
     */
    private String unit = "c";
    /**
     * Filled from the fourth execute argument. A value of null, "" or "N/A" in any letter case
     * makes fetchWeather resolve it from the location, and onPostExecute saves the final value
     * under "woeid".
     */
    private String woeid = "";
    /**
     * Filled from the fifth execute argument and treated like woeid: null, "" or "N/A" sends
     * fetchWeather to a lookup. The final value is saved under "timezone_id".
     */
    private String timezoneId = "";
    /**
     * Holds the last answer from getWoeidAndTimezone. fetchWeather splits it on commas and takes
     * the first piece as the woeid and the second as the timezone id, so an answer "X,Y" gives
     * woeid "X" and timezone "Y".
     */
    private String lookupResult = "";
    /**
     * Scratch array reused for the location split and for each lookup split. No value in it is
     * read after the step that filled it.
     */
    private String[] parts;
    private WeatherDataHelper lookup = new WeatherDataHelper();

    /**
     * Cleared only in onCancelled, which runs after doInBackground has returned. Within
     * fetchWeather it therefore stays true, and since every path through the loop body breaks,
     * returns or throws, the body runs at most once.
     */
    private boolean running = true;

    /**
     * Tag for the Log.d calls that trace which lookup ran and the final values.
     */
    private String TAG = "TaskSearchLocation";

    /**
     * Expects the five execute arguments in the order the class comment gives, and returns the
     * weather or null. The casts run before the try block, so an argument of the wrong type, or
     * fewer than five arguments, throws out of doInBackground instead of giving a null result. If
     * the task is cancelled before the loop body starts, the method returns null without reading
     * any argument.
     */
    private WeatherData fetchWeather(Object... params) {

        // Stays null on every path except a completed getWeather call. A failed lookup or a caught
        // exception therefore reaches onPostExecute as null; after cancellation AsyncTask discards
        // the value and calls onCancelled.
        WeatherData weatherData = null;

        // one pass: it ends with a result, with null, or on an exception or cancellation
        while (this.running) {
            // This check, not the running flag, is what ends the loop on cancellation. AsyncTask
            // calls onCancelled, which clears running, only after doInBackground has returned.
            // cancel(true) also interrupts the thread, so a lookup in progress may end in an
            // exception, which the catch below turns into a null result.
            if (this.isCancelled()) {
                // Leaving here skips the argument reads, so the fields keep their initial values.
                // onCancelled runs next instead of onPostExecute, so none of those values reach
                // the preferences.
                break;
            }
            // The arguments are read from the caller's values. This Context replaces the one given
            // to the constructor, and onPostExecute writes the preferences through it.
            this.context = (Context)params[0];
            // The second to fifth arguments may be null. The checks below accept null for location
            // (skip parsing), woeid and timezone (look them up); the unit is passed on as it is.
            this.location = (String) params[1];
            this.unit = (String) params[2];
            this.woeid = (String) params[3];
            this.timezoneId = (String) params[4];

            try {
                // A null or empty location skips parsing and leaves city and region at "", their
                // values on a fresh task. The lookups below then query "," and "".
                if (this.location != null && !this.location.equals("")) {
                    // Turns "Paris, France" into "Paris,France" so the split yields "Paris" and
                    // "France" without a leading space. Only the first two pieces are kept, so
                    // "a,b,c" gives city "a" and region "b", and "a," gives region "". Text without
                    // a comma is used as both city and region.
                    this.location = this.location.replaceAll(", ", ",");
                    // Checked after the collapse, so "Paris, France" and "Paris,France" take the
                    // same path. A space before the comma is kept: "a ,b" gives city "a " with its
                    // trailing space.
                    if (this.location.indexOf(",") != -1) {
                        // The limit of -1 keeps trailing empty pieces. Because the text contains a
                        // comma, parts has at least two entries and parts[1] is in range; "Paris,"
                        // gives city "Paris" and region "".
                        this.parts = this.location.split(",", -1);
                        this.city = this.parts[0];
                        this.region = this.parts[1];
                    } else {
                        // Without a comma the whole text is both city and region, so the three
                        // lookup queries below come from the same text: "Paris" gives
                        // "Paris,Paris", then "Paris" twice.
                        this.city = this.location;
                        this.region = this.location;
                    }
                }

                // Runs only when no usable woeid was passed in. A usable stored woeid skips this
                // block and its lookups entirely.
                if (this.woeid == null || this.woeid.equals("") || this.woeid.equalsIgnoreCase("N/A")) {
                    Log.d(this.TAG, "Process woeid");
                    // Tries the most specific query first, then the city alone, then the region
                    // alone. It gives up with a null result only when all three return null; for
                    // "Paris,France" the queries are "Paris,France", "Paris" and "France".
                    this.lookupResult = WeatherDataHelper.getWoeidAndTimezone(this.city + "," + this.region);
                    if (this.lookupResult == null) {
                        this.lookupResult = WeatherDataHelper.getWoeidAndTimezone(this.city);
                        if (this.lookupResult == null) {
                            this.lookupResult = WeatherDataHelper.getWoeidAndTimezone(this.region);
                        }
                        if (this.lookupResult == null) {
                            return null;
                        }
                    }
                    // Splits without a limit, which drops trailing empty pieces. The answer must
                    // therefore hold a comma followed by at least one more piece, or parts[1] is
                    // out of range: "X," gives only ["X"]. That exception is caught below and ends
                    // the task with null.
                    this.parts = this.lookupResult.split(",");
                    this.woeid = this.parts[0];
                    // Replaces any timezone that came in as the fifth argument, even a usable one.
                    // When the woeid is looked up, the woeid and the timezone both come from the
                    // same answer.
                    this.timezoneId = this.parts[1];
                }

                // Reached with a stored woeid but no usable timezone, or when the looked-up
                // answer's second piece was "" or "N/A" (an answer "X,,Y" gives ""). The same
                // three queries as above are repeated, in the same order, with the same null
                // result if all fail.
                if (this.timezoneId == null || this.timezoneId.equals("") || this.timezoneId.equalsIgnoreCase("N/A")) {
                    Log.d(this.TAG, "Process timezone");
                    this.lookupResult = WeatherDataHelper.getWoeidAndTimezone(this.city + "," + this.region);
                    if (this.lookupResult == null) {
                        this.lookupResult = WeatherDataHelper.getWoeidAndTimezone(this.city);
                        if (this.lookupResult == null) {
                            this.lookupResult = WeatherDataHelper.getWoeidAndTimezone(this.region);
                        }
                        if (this.lookupResult == null) {
                            return null;
                        }
                    }
                    this.parts = this.lookupResult.split(",");
                    // Takes only the second piece, so the woeid, whether passed in or found above,
                    // is kept as it is.
                    this.timezoneId = this.parts[1];
                }

                // Logged after both blocks, so these lines show the values getWeather receives and
                // onPostExecute saves.
                Log.d(this.TAG, "Location: " + this.location);
                Log.d(this.TAG, "WOEID: " + this.woeid);
                Log.d(this.TAG, "TZID: " + this.timezoneId);
                Log.d(this.TAG, "Unit: " + this.unit);

                if (this.woeid == null) {
                    return null;
                }

                // The loop ends after this call whatever it returns, so a null weather result is
                // passed on without another attempt.
                weatherData = WeatherDataHelper.getWeather(this.woeid, this.unit);

                break;

            } catch (Exception e) {
                // Any exception is logged and ends the task with no result: a pass over the same
                // arguments would fail the same way.
                e.printStackTrace();
                break;
            }
        }

        return weatherData;
    }

    /**
     * Called from onPostExecute or onCancelled on the main thread, and only when the task is not
     * silent. Any exception from dismissing, such as the IllegalArgumentException dismiss can
     * throw once the dialog's window has gone, is swallowed. onPostExecute can then go on to write
     * the preferences and call back.
     */
    private void dismissDialog() {

        try {
            // Dismisses only a dialog that is still showing. One the user already cancelled is
            // skipped, but the field is still cleared.
            if (this.progressDialog != null)
                if (this.progressDialog.isShowing())
                    this.progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (Exception e) {
            // ignored
        } finally {
            // Clearing in finally drops the reference even when dismissing threw, so the task
            // holds no dialog afterwards.
            this.progressDialog = null;
        }
    }

    /**
     * Runs on a background thread and only delegates. The result is a WeatherData or null typed as
     * Object, which onPostExecute casts back.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchWeather(params);
    }

    /**
     * Runs on the main thread instead of onPostExecute once cancel has been called, after
     * doInBackground returns. It closes the dialog and clears the running flag but does not call
     * the result callback. A caller therefore gets no notice of a cancelled lookup, and the
     * preferences keep their old values.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if(!this.silent) this.dismissDialog();
        this.running = false;
    }

    /**
     * Runs on the main thread only when the task was not cancelled. With a result, every key is
     * committed before the callback, so a callback that reads "USER_PREF" sees the new values.
     * With null, the preferences are left untouched and the callback still receives null.
     */
    @Override
    protected final void onPostExecute(Object result) {

        // The cast holds because doInBackground returns only what fetchWeather gives, a
        // WeatherData or null.
        WeatherData weatherData = (WeatherData)result;
        super.onPostExecute(weatherData);
        if(!this.silent) this.dismissDialog();

        // The "widget_" keys are written only for a non-null result, so a failed lookup keeps the
        // previously stored weather rather than clearing it.
        if (weatherData != null) {

            String city = weatherData.getCity();
            // Each value below repeats the same steps: fetch the preferences, open an editor, put
            // one string and commit. commit writes synchronously on the main thread and its
            // boolean result is ignored. If a write fails partway, the keys before it hold new
            // values and those after it keep old ones.
            SharedPreferences mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putString("widget_city", city);
            mEditor.commit();

            String region = weatherData.getRegion();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_region", region);
            mEditor.commit();

            String country = weatherData.getCountry();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_country", country);
            mEditor.commit();

            String text = weatherData.getText();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_text", text);
            mEditor.commit();

            String code = weatherData.getCode();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_code", code);
            mEditor.commit();

            String date = weatherData.getDate();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_date", date);
            mEditor.commit();

            String temp = weatherData.getTemp();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_temp", temp);
            mEditor.commit();

            String wind_temp = weatherData.getWindTemp();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_wind_temp", wind_temp);
            mEditor.commit();

            String wind_direction = weatherData.getWindDirection();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_wind_direction", wind_direction);
            mEditor.commit();

            String wind_speed = weatherData.getWindSpeed();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_wind_speed", wind_speed);
            mEditor.commit();

            String humidity = weatherData.getHumidity();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_humidity", humidity);
            mEditor.commit();

            String visibility = weatherData.getVisibility();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_visibility", visibility);
            mEditor.commit();

            String pressure = weatherData.getPressure();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_pressure", pressure);
            mEditor.commit();

            String sunriseTime = weatherData.getSunrise();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            // Splits at every colon, so the value needs at least one colon. Without one,
            // sunriseTimeParts[1] is out of range and throws, and nothing in this method catches
            // it.
            String[] sunriseTimeParts = sunriseTime.split(":");
            // Adds a leading "0" when the piece after the colon is shorter than five characters,
            // counting any suffix. For "6:5 am" the piece "5 am" has four characters and becomes
            // "05 am", giving "6:05 am". "45 am" has five characters and stays as it is.
            if (sunriseTimeParts[1].length() < 5) {
                sunriseTimeParts[1] = "0" + sunriseTimeParts[1];
            }
            // Rejoins the first two pieces with one colon. Any pieces after a second colon are not
            // stored.
            sunriseTime = sunriseTimeParts[0] + ":" + sunriseTimeParts[1];
            mEditor.putString("widget_sunrise", sunriseTime);
            mEditor.commit();

            String sunsetTime = weatherData.getSunset();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            // Sunset follows the same rules as sunrise: at least one colon is required, a second
            // piece under five characters gets a leading "0", and only the first two pieces are
            // rejoined.
            String[] sunsetTimeParts = sunsetTime.split(":");
            if (sunsetTimeParts[1].length() < 5) {
                sunsetTimeParts[1] = "0" + sunsetTimeParts[1];
            }
            sunsetTime = sunsetTimeParts[0] + ":" + sunsetTimeParts[1];
            mEditor.putString("widget_sunset", sunsetTime);
            mEditor.commit();

            String tempUnit = weatherData.getTempUnit();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_temp_unit", tempUnit);
            mEditor.commit();

            String distUnit = weatherData.getDistUnit();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_dist_unit", distUnit);
            mEditor.commit();

            String pressureUnit = weatherData.getPressUnit();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_press_unit", pressureUnit);
            mEditor.commit();

            String speedUnit = weatherData.getSpeedUnit();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_speed_unit", speedUnit);
            mEditor.commit();

            // Unlike the other keys, this value is taken from WidgetPrefs at the time of writing,
            // not from the weather data.
            String widgetDate = WidgetPrefs.currentTimestamp();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_last_update_date", widgetDate);
            mEditor.commit();

            // The forecast is stored as ten days of six values each: day, date, low, high, text
            // and code. The first day's keys carry no number, while days two to ten end in "_2" to
            // "_10", so code that builds these keys from a day number has to treat day one apart.
            String forecastDay = weatherData.getForecastDay();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day", forecastDay);
            mEditor.commit();

            String forecastDate = weatherData.getForecastDate();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date", forecastDate);
            mEditor.commit();

            String forecastLow = weatherData.getForecastLow();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low", forecastLow);
            mEditor.commit();

            String forecastHigh = weatherData.getForecastHigh();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high", forecastHigh);
            mEditor.commit();

            String forecastText = weatherData.getForecastText();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text", forecastText);
            mEditor.commit();

            String forecastCode = weatherData.getForecastCode();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code", forecastCode);
            mEditor.commit();

            // From the second forecast day on, each key's suffix matches the number in its
            // getter's name.
            String forecastDay2 = weatherData.getForecastDay2();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_2", forecastDay2);
            mEditor.commit();

            String forecastDate2 = weatherData.getForecastDate2();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_2", forecastDate2);
            mEditor.commit();

            String forecastLow2 = weatherData.getForecastLow2();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_2", forecastLow2);
            mEditor.commit();

            String forecastHigh2 = weatherData.getForecastHigh2();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_2", forecastHigh2);
            mEditor.commit();

            String forecastText2 = weatherData.getForecastText2();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_2", forecastText2);
            mEditor.commit();

            String forecastCode2 = weatherData.getForecastCode2();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_2", forecastCode2);
            mEditor.commit();

            String forecastDay3 = weatherData.getForecastDay3();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_3", forecastDay3);
            mEditor.commit();

            String forecastDate3 = weatherData.getForecastDate3();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_3", forecastDate3);
            mEditor.commit();

            String forecastLow3 = weatherData.getForecastLow3();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_3", forecastLow3);
            mEditor.commit();

            String forecastHigh3 = weatherData.getForecastHigh3();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_3", forecastHigh3);
            mEditor.commit();

            String forecastText3 = weatherData.getForecastText3();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_3", forecastText3);
            mEditor.commit();

            String forecastCode3 = weatherData.getForecastCode3();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_3", forecastCode3);
            mEditor.commit();

            String forecastDay4 = weatherData.getForecastDay4();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_4", forecastDay4);
            mEditor.commit();

            String forecastDate4 = weatherData.getForecastDate4();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_4", forecastDate4);
            mEditor.commit();

            String forecastLow4 = weatherData.getForecastLow4();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_4", forecastLow4);
            mEditor.commit();

            String forecastHigh4 = weatherData.getForecastHigh4();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_4", forecastHigh4);
            mEditor.commit();

            String forecastText4 = weatherData.getForecastText4();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_4", forecastText4);
            mEditor.commit();

            String forecastCode4 = weatherData.getForecastCode4();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_4", forecastCode4);
            mEditor.commit();

            String forecastDay5 = weatherData.getForecastDay5();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_5", forecastDay5);
            mEditor.commit();

            String forecastDate5 = weatherData.getForecastDate5();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_5", forecastDate5);
            mEditor.commit();

            String forecastLow5 = weatherData.getForecastLow5();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_5", forecastLow5);
            mEditor.commit();

            String forecastHigh5 = weatherData.getForecastHigh5();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_5", forecastHigh5);
            mEditor.commit();

            String forecastText5 = weatherData.getForecastText5();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_5", forecastText5);
            mEditor.commit();

            String forecastCode5 = weatherData.getForecastCode5();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_5", forecastCode5);
            mEditor.commit();

            String forecastDay6 = weatherData.getForecastDay6();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_6", forecastDay6);
            mEditor.commit();

            String forecastDate6 = weatherData.getForecastDate6();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_6", forecastDate6);
            mEditor.commit();

            String forecastLow6 = weatherData.getForecastLow6();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_6", forecastLow6);
            mEditor.commit();

            String forecastHigh6 = weatherData.getForecastHigh6();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_6", forecastHigh6);
            mEditor.commit();

            String forecastText6 = weatherData.getForecastText6();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_6", forecastText6);
            mEditor.commit();

            String forecastCode6 = weatherData.getForecastCode6();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_6", forecastCode6);
            mEditor.commit();

            String forecastDay7 = weatherData.getForecastDay7();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_7", forecastDay7);
            mEditor.commit();

            String forecastDate7 = weatherData.getForecastDate7();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_7", forecastDate7);
            mEditor.commit();

            String forecastLow7 = weatherData.getForecastLow7();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_7", forecastLow7);
            mEditor.commit();

            String forecastHigh7 = weatherData.getForecastHigh7();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_7", forecastHigh7);
            mEditor.commit();

            String forecastText7 = weatherData.getForecastText7();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_7", forecastText7);
            mEditor.commit();

            String forecastCode7 = weatherData.getForecastCode7();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_7", forecastCode7);
            mEditor.commit();

            String forecastDay8 = weatherData.getForecastDay8();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_8", forecastDay8);
            mEditor.commit();

            String forecastDate8 = weatherData.getForecastDate8();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_8", forecastDate8);
            mEditor.commit();

            String forecastLow8 = weatherData.getForecastLow8();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_8", forecastLow8);
            mEditor.commit();

            String forecastHigh8 = weatherData.getForecastHigh8();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_8", forecastHigh8);
            mEditor.commit();

            String forecastText8 = weatherData.getForecastText8();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_8", forecastText8);
            mEditor.commit();

            String forecastCode8 = weatherData.getForecastCode8();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_8", forecastCode8);
            mEditor.commit();

            String forecastDay9 = weatherData.getForecastDay9();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_9", forecastDay9);
            mEditor.commit();

            String forecastDate9 = weatherData.getForecastDate9();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_9", forecastDate9);
            mEditor.commit();

            String forecastLow9 = weatherData.getForecastLow9();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_9", forecastLow9);
            mEditor.commit();

            String forecastHigh9 = weatherData.getForecastHigh9();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_9", forecastHigh9);
            mEditor.commit();

            String forecastText9 = weatherData.getForecastText9();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_9", forecastText9);
            mEditor.commit();

            String forecastCode9 = weatherData.getForecastCode9();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_9", forecastCode9);
            mEditor.commit();

            String forecastDay10 = weatherData.getForecastDay10();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_day_10", forecastDay10);
            mEditor.commit();

            String forecastDate10 = weatherData.getForecastDate10();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_date_10", forecastDate10);
            mEditor.commit();

            String forecastLow10 = weatherData.getForecastLow10();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_low_10", forecastLow10);
            mEditor.commit();

            String forecastHigh10 = weatherData.getForecastHigh10();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_high_10", forecastHigh10);
            mEditor.commit();

            String forecastText10 = weatherData.getForecastText10();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_text_10", forecastText10);
            mEditor.commit();

            String forecastCode10 = weatherData.getForecastCode10();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_forecast_code_10", forecastCode10);
            mEditor.commit();

            // Latitude and longitude come from the weather data, not from the location text the
            // task was given.
            String lat = weatherData.getLat();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_lat", lat);
            mEditor.commit();

            String lng = weatherData.getLng();
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("widget_lng", lng);
            mEditor.commit();

            // These two values come from the task's fields rather than the WeatherData, so they
            // are what fetchWeather was passed or resolved. A caller that reads "woeid" and
            // "timezone_id" back as the fourth and fifth execute arguments skips both lookups on
            // its next run.
            String tzid = this.timezoneId;
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("timezone_id", tzid);
            mEditor.commit();

            String woeid = this.woeid;
            mPreferences = this.context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putString("woeid", woeid);
            mEditor.commit();

        }

        // Called for both outcomes, after the dialog is gone and after every commit above.
        this.resultListener.onResult(weatherData);
    }

    /**
     * Shows a progress dialog unless the task runs silently
     */
    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before doInBackground. The execute arguments are not available
        // here, so the dialog uses the constructor's Context.
        super.onPreExecute();
        if(!this.silent) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage("Getting Weather Data...");
            // Indeterminate because fetchWeather reports no progress.
            this.progressDialog.setIndeterminate(true);
            // Lets the back key cancel the dialog, which fires the listener set on the next line.
            this.progressDialog.setCancelable(true);
            // The listener calls cancel(true) unless the task has finished. That interrupts the
            // background lookup and leads to onCancelled instead of onPostExecute.
            this.progressDialog.setOnCancelListener(new TaskCancelListener(this));
            this.progressDialog.show();
        }

    }

}
