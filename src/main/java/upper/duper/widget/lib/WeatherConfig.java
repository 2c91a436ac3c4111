/*
 * Weather settings screen: it shows the stored city, country, unit, refresh interval,
 * follow-location mode and shortcut flag, and writes changes back through WeatherUtils,
 * PrefsHelper and the USER_PREF preferences. Turning on follow-location passes through a consent
 * dialog, then fine location (request code 2), then background location (code 3), and only once
 * "is_permission_ok" is true does it start LastLocationTask. Its result callback stores the mode
 * and starts a WeatherTask for the fix, and the weather result callback redraws the screen through
 * updateDisplay. The views live in static fields that onCreate fills, so updateDisplay and every
 * handler depend on onCreate having run first.
 */
package upper.duper.widget.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

import upper.duper.widget.lib.callback.CancelCallback;
import upper.duper.widget.lib.callback.FailureCallback;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.WeatherData;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.LastLocationTask;
import upper.duper.widget.lib.weather.WeatherTask;
import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.adapter.RefreshIntervalAdapter;
import upper.duper.widget.metro.clock.settings.PrefsHelper;
import util.ToastUtil;

public class WeatherConfig extends Activity
{
  /**
   * The view fields are static, so they hold the views of the most recently created WeatherConfig;
   * onCreate reassigns each one before anything reads them.
   */
  private static TextView cityView;
  private static TextView countryView;
  private static EditText locationEdit;
  private static TableLayout manualLocationTable;
  /**
   * Unlike the other view fields this one is not private, so other classes in this package can
   * reach the checkbox.
   */
  static CheckBox followLocationCheck;
  private static RadioButton metricRadio;
  private static RadioButton imperialRadio;
  private static TextView autoRefreshView;
  private static CheckBox shortcutWeatherCheck;

  /**
   * Second step, after fine location is granted. From Q on, background location is its own prompt
   * with request code 3; below Q fine location covers the background too. "is_permission_ok" is
   * set only once background access is found granted, or below Q at once.
   */
  private void ensureBackgroundPermission()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        != PackageManager.PERMISSION_GRANTED)
    {
      // The user's answer comes back through onRequestPermissionsResult under case 3.
      ActivityCompat.requestPermissions(this, new String[]
      {
          android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
      }, 3);
    }
    else
    {
      // commit writes synchronously, so the next read sees the flag.
      SharedPreferences settings = this.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("is_permission_ok", true);
      editor.commit();
    }
  }

  /**
   * If fine location is missing, this asks for it under request code 2, and a grant continues in
   * onRequestPermissionsResult. If it is already held, it goes straight on to the background step.
   * The request is asynchronous, so this returns before the user answers.
   */
  final void ensureLocationPermission()
  {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
        shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);
      }
      requestLocationPermission();
    }
    else
    {
      ensureBackgroundPermission();
    }
  }

  /**
   * Redraws every view from stored settings. It is called from onCreate, after an auto-refresh
   * pick, and after a successful weather result.
   */
  private void updateDisplay()
  {
    cityView.setText(": " + WidgetPrefs.getCity(this));
    countryView.setText(": " + WidgetPrefs.getCountry(this));

    // Unit 0 checks the metric radio and 1 the imperial one; any other value leaves both radios as
    // they were.
    switch (WeatherUtils.getTempUnit(this))
    {
      case 0:
      metricRadio.setChecked(true);
      break;
      case 1:
      imperialRadio.setChecked(true);
      break;
      default:
      break;
    }

    // The index is not the hour count: 5 means 6 hours, 6 means 12 and 7 means 24. A value outside
    // 0 to 7 leaves the previous text in place.
    switch (PrefsHelper.getAutoRefreshDuration(this))
    {
      case 0:
        autoRefreshView.setText("Never");
        break;
      case 1:
        autoRefreshView.setText("1 Hour");
        break;
      case 2:
        autoRefreshView.setText("2 Hours");
        break;
      case 3:
        autoRefreshView.setText("3 Hours");
        break;
      case 4:
        autoRefreshView.setText("4 Hours");
        break;
      case 5:
        autoRefreshView.setText("6 Hours");
        break;
      case 6:
        autoRefreshView.setText("12 Hours");
        break;
      case 7:
        autoRefreshView.setText("24 Hours");
        break;
    }

    // Any mode other than 1 is treated as manual, so the manual city table shows only in manual
    // mode.
    switch (WeatherUtils.getFollowLocation(this))
    {
      case 0:
      default:
      followLocationCheck.setChecked(false);
      manualLocationTable.setVisibility(View.VISIBLE);
      break;
      case 1:
      followLocationCheck.setChecked(true);
      manualLocationTable.setVisibility(View.GONE);
      break;
    }

    // The key is the same one onClickShortcutWeather writes, with 0 as the default when unset;
    // values other than 0 or 1 leave the checkbox unchanged.
    SharedPreferences settings = this.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
    int weatherShortcut = settings.getInt("widget_shortcut_weather", 0);
    switch (weatherShortcut)
    {
      case 0:
      shortcutWeatherCheck.setChecked(false);
      break;
      case 1:
      shortcutWeatherCheck.setChecked(true);
      break;
      default:
      break;
    }
  }

  /**
   * Runs after the checkbox has already toggled. When checked without the stored permission flag,
   * it only shows the consent dialog; the mode is not stored yet. With the flag, it starts a
   * location fix, and LocationResultCallback later stores mode 1, or 0 on no fix. Unchecking
   * stores mode 0 at once.
   */
  public void onClickFollowLocation(View view)
  {
    if (followLocationCheck.isChecked())
    {
      SharedPreferences settings = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
      boolean isPermitted = settings.getBoolean("is_permission_ok", false);
      if (!isPermitted)
      {
        LocationConsentListener dialogClickListener = new LocationConsentListener(this);

        // The Material theme wrapper styles the dialog with that theme, whatever theme the
        // activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(this,
            android.R.style.Theme_Material);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle("LOCATION BACKGROUND ACCESS");
        builder
            .setMessage(Html
                .fromHtml("<br/>To use <b>Follow Location</b> features"
                    + ", location background access is required to periodically capture your location."
                    + "<br/><br/>Location permission must also be set to <b>Allow All Time</b>."
                    + "<br/><br/>The information will be retained on your device and is not collected in any way."
                    + "<br/><br/>If you are okay then choose <b>Agree</b>. If not, then you can still use this app by manually inserting your current location (City)."));
        // Both buttons go to the same LocationConsentListener, which tells them apart by the
        // button passed to it.
        builder.setPositiveButton("Agree", dialogClickListener)
            .setNegativeButton("Disagree", dialogClickListener).show();
      }
      else
      {
        // detect location automatically
        final AsyncTask<Object, Void, Location> mLocationTask = new LastLocationTask(this, false, new LocationCancelCallback(),
            new LocationFailureCallback(), new LocationResultCallback());
        try
        {
          mLocationTask.execute(this);
          manualLocationTable.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
          ToastUtil.showToast(this, ex.getMessage());
          // This rolls back the screen to manual mode. The stored follow mode is not written on
          // this path, so it keeps its earlier value.
          mLocationTask.cancel(true);
          manualLocationTable.setVisibility(View.VISIBLE);
          followLocationCheck.setChecked(false);
        }
      }
    }
    else
    {
      // The context comes from the clicked view, which belongs to this activity.
      WeatherUtils.setFollowLocation(0, view.getContext());
      manualLocationTable.setVisibility(View.VISIBLE);
    }
    // This is set on every path, including the one that only showed the consent dialog.
    setResult(Activity.RESULT_OK);
  }

  /**
   * Stores 1 or 0 under widget_shortcut_weather to match the checkbox, and updateDisplay reads the
   * same key. View.findViewById also matches the view itself, so when the clicked view is
   * cb_sc_weather, that view is returned.
   */
  public void onClickShortcutWeather(View view)
  {
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    CheckBox scWeather = (CheckBox) view.findViewById(R.id.cb_sc_weather);

    if (scWeather.isChecked())
    {
      settings = view.getContext()
                  .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
      editor = settings.edit();
      editor.putInt("widget_shortcut_weather", 1);
    }
    else
    {
      settings = view.getContext()
            .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
      editor = settings.edit();
      editor.putInt("widget_shortcut_weather", 0);
    }
    // commit writes synchronously, so a read right after this sees the new value.
    editor.commit();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.tab_weather);
    WeakReference<WeatherConfig> weakMainActivity = new WeakReference<WeatherConfig>(
        this);

    // All static view fields must be assigned before updateDisplay below, because it uses each of
    // them.
    cityView = (TextView) findViewById(R.id.tvConfigCity);
    countryView = (TextView) findViewById(R.id.tvConfigCountry);
    locationEdit = (EditText) findViewById(R.id.etConfigLocation);
    manualLocationTable = (TableLayout) findViewById(R.id.tlManualLocation);
    followLocationCheck = (CheckBox) findViewById(R.id.cbFollowLocation);
    metricRadio = (RadioButton) findViewById(R.id.radioMetric);
    imperialRadio = (RadioButton) findViewById(R.id.radioImperial);
    autoRefreshView = (TextView) findViewById(R.id.tvConfigAutoRefresh);
    
    shortcutWeatherCheck = (CheckBox) findViewById(R.id.cb_sc_weather);

    updateDisplay();
  }

  /**
   * Mode 0 fetches weather for the stored city and country. Mode 1 runs the permission chain and,
   * if the flag is already set, starts a new location fix. Any other mode does nothing.
   */
  public void onRefreshNow(View view)
  {
    switch (WeatherUtils.getFollowLocation(this))
    {
      case 0:
      {
        // A unit of 1 gives "f", and any other value gives "c"; for example, 0 gives "c".
        String mUnits = WeatherUtils.getTempUnit(this) == 1 ? "f" : "c";
        // For example, a stored city of Paris and country of FR give the location text "Paris,
        // FR".
        String mLocation = WidgetPrefs.getCity(this) + ", "
            + WidgetPrefs.getCountry(this);
        final AsyncTask<Object, Void, WeatherData> mTask = new WeatherTask(this, false,
            new WeatherCancelCallback(), new WeatherFailureCallback(), new WeatherResultCallback());
        // Arguments are positional: activity, location text, units, woeid, time zone id.
        mTask.execute(
            this,
            mLocation,
            mUnits,
            WidgetPrefs.getWoeid(this),
            WidgetPrefs.getTimezoneId(this)
            );
        break;
      }
      case 1:
      {
        // Permission prompts answer asynchronously, so the flag read below only reflects grants
        // made before this call. A first-time grant instead reaches case 3 of
        // onRequestPermissionsResult, which starts its own location task. When both permissions
        // are already held, ensureBackgroundPermission commits the flag right away and the read
        // sees it.
        ensureLocationPermission();
        
        SharedPreferences settings = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        boolean isPermitted = settings.getBoolean("is_permission_ok", false);
        if (isPermitted)
        {
          // detect location automatically
          final AsyncTask<Object, Void, Location> mLocationTask = new LastLocationTask(this, false, new LocationCancelCallback(),
              new LocationFailureCallback(), new LocationResultCallback());
          try
          {
            mLocationTask.execute(this);
          }
          catch (Exception ex)
          {
            ToastUtil.showToast(this, ex.getMessage());
            mLocationTask.cancel(true);
          }
        }
        
        break;
      }
    }
  }

  /**
   * Request code 2 comes from requestLocationPermission (fine location) and 3 from
   * ensureBackgroundPermission (background location); any other code is ignored.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
      case 2:
      {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          // Permission was granted
          ensureBackgroundPermission();
        }
        else
        {
          // Permission was denied or request was cancelled
          followLocationCheck.setChecked(false);
          Toast.makeText(this,
              "Permission is denied.\nPlease allow location access.", Toast.LENGTH_LONG).show();
          // Below M, or when the system says no rationale should be shown, the user is sent to the
          // general settings screen to grant access there.
          if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
              || (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)))
          {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivityForResult(intent, 0);
          }
        }
        return;
      }
      case 3:
      {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          // Background location permission was granted
          SharedPreferences settings = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
          // The flag is stored before the task starts, so later toggles and refreshes skip the
          // consent dialog and the prompts.
          settings.edit().putBoolean("is_permission_ok", true).commit();
          
          // detect location automatically
          final AsyncTask<Object, Void, Location> mLocationTask = new LastLocationTask(this, false, new LocationCancelCallback(),
              new LocationFailureCallback(), new LocationResultCallback());
          try
          {
            mLocationTask.execute(this);
            // As in onClickFollowLocation, the table is hidden before the fix arrives.
            manualLocationTable.setVisibility(View.GONE);
          }
          catch (Exception ex)
          {
            ToastUtil.showToast(this, ex.getMessage());
            mLocationTask.cancel(true);
            manualLocationTable.setVisibility(View.VISIBLE);
            followLocationCheck.setChecked(false);
          }
        }
        else
        {
          // Permission was denied or request was cancelled
          followLocationCheck.setChecked(false);
          Toast
              .makeText(
                  this,
                  "Permission is limited.\nPlease set \"Allow All the Time\"",
                  Toast.LENGTH_LONG).show();
        }
        return;
      }
    }
  }

  /**
   * Request code 2 sends the answer to the first case of onRequestPermissionsResult.
   */
  private void requestLocationPermission()
  {
    ActivityCompat.requestPermissions(this, new String[]
    { android.Manifest.permission.ACCESS_FINE_LOCATION },
        2);
  }

  public void onAutoRefresh(View view)
  {
    // The list position is stored as-is; updateDisplay and WeatherRefreshDuration label the index
    // from getAutoRefreshDuration, so R.array.auto_refresh must keep the same order (0 Never through 7 24
    // Hours).
    final RefreshIntervalAdapter arrayAdapter = new RefreshIntervalAdapter(view.getContext(),
        getResources().getStringArray(R.array.auto_refresh));

    LayoutInflater inflater = (LayoutInflater) view.getContext()
        .getSystemService(LAYOUT_INFLATER_SERVICE);
    // The list layout is inflated with no parent because the dialog hosts it.
    View layout = inflater.inflate(R.layout.general_list, null);
    final ListView listView = (ListView) layout.findViewById(R.id.lvGeneral);

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setView(layout);
    final AlertDialog dialog = dialogBuilder.create();
    // The dialog is shown before the adapter is set; the rows appear once setAdapter runs. The
    // listener captures this dialog so it can dismiss it.
    dialog.show();

    listView.setAdapter(arrayAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        SharedPreferences settings = itemView.getContext()
            .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The position is the tapped row's index; for example, the third row stores 2, which
        // updateDisplay labels "2 Hours".
        editor.putInt("auto_refresh_duration", position);
        editor.commit();
        setResult(Activity.RESULT_OK);
        dialog.dismiss();
        // This runs after commit, so the label reads the value just written.
        updateDisplay();
      }
    });
  }

  public void onClickBack(View view)
  {
    finish();
  }

  /**
   * Looks up weather for the typed city in the stored unit. Only an empty field is skipped; any
   * other text, including spaces, is sent to the task as typed.
   */
  public void onClickBtnSearch(View view)
  {
    String mUnits = WeatherUtils.getTempUnit(this) == 1 ? "f" : "c";
    String mCityName = locationEdit.getText().toString();
    if (!"".equalsIgnoreCase(mCityName))
    {
      final AsyncTask<Object, Void, WeatherData> mTask = new WeatherTask(this, false,
          new WeatherCancelCallback(), new WeatherFailureCallback(), new WeatherResultCallback());
      // A new city: no woeid or time zone yet, so the task looks both up.
      mTask.execute(
          this,
          mCityName,
          mUnits,
          "",
          ""
          );
    }
  }

  /**
   * Stores 0 for metric or 1 for imperial, then calls onRefreshNow so the weather is fetched again
   * in the new unit. If neither radio is checked, the stored unit is left unchanged, but the
   * refresh still runs.
   */
  public void onClickTempUnit(View view)
  {
    if (metricRadio.isChecked())
    {
      WeatherUtils.setTempUnit(0, view.getContext());
    }
    else if (imperialRadio.isChecked())
    {
      WeatherUtils.setTempUnit(1, view.getContext());
    }
    setResult(Activity.RESULT_OK);
    onRefreshNow(view);
  }

  public class LocationCancelCallback implements CancelCallback
  {
    @Override
    public void onCancel()
    {
    }
  }
  
  public class LocationFailureCallback implements FailureCallback
  {
    @Override
    public void onFailure()
    {
    }
  }
  
  /**
   * LastLocationTask hands this callback either a Location or null.
   */
  public class LocationResultCallback implements ResultCallback
  {
    /**
     * A null result means no fix: revert to manual mode and show the manual table. A fix switches
     * to mode 1 and fetches weather for the location text "(lat,lng)", which the task looks up.
     */
    @Override
    public void onResult(Object result)
    {
      Location mExpectedResult = (Location) result;
      if (mExpectedResult == null)
      {
        WeatherUtils.setFollowLocation(0, WeatherConfig.this);
        manualLocationTable.setVisibility(View.VISIBLE);
        followLocationCheck.setChecked(false);
        ToastUtil.showToast(WeatherConfig.this,
            getResources().getString(R.string.msg_fail_auto_location));
      }
      else
      {
        WeatherUtils.setFollowLocation(1, WeatherConfig.this);
        // For example, latitude 48.85 and longitude 2.35 give the location text "(48.85,2.35)";
        // String.valueOf keeps the double's full digits.
        String mLatitude = String.valueOf(mExpectedResult.getLatitude());
        String mLongitude = String.valueOf(mExpectedResult.getLongitude());
        manualLocationTable.setVisibility(View.GONE);
        followLocationCheck.setChecked(true);
        
        String mUnits = WeatherUtils.getTempUnit(WeatherConfig.this) == 1 ? "f" : "c";
        // The woeid and time zone are empty, as in a new city search, so the task looks both up
        // for the coordinates.
        final AsyncTask<Object, Void, WeatherData> mTask = new WeatherTask(WeatherConfig.this, false,
            new WeatherCancelCallback(), new WeatherFailureCallback(), new WeatherResultCallback());
        mTask.execute(
            WeatherConfig.this,
            "(" + mLatitude + "," + mLongitude + ")",
            mUnits,
            "",
            ""
            );
      }
      // This is reached on both branches, so a failed fix still reports RESULT_OK.
      setResult(Activity.RESULT_OK);
    }
  }
  
  public class WeatherCancelCallback implements CancelCallback
  {
    @Override
    public void onCancel()
    {
    }
  }
  
  public class WeatherFailureCallback implements FailureCallback
  {
    @Override
    public void onFailure()
    {
    }
  }
  
  /**
   * A null result only shows a failure toast; the screen and stored settings are left alone.
   */
  public class WeatherResultCallback implements ResultCallback
  {
    @Override
    public void onResult(Object result)
    {
      WeatherData mExpectedResult = (WeatherData) result;
      if (mExpectedResult == null)
      {
        ToastUtil.showToast(WeatherConfig.this,
            getResources().getString(R.string.msg_fail_extract_data_weather_for_city));
      }
      else
      {
        String extraMessage = "";
        // Sunrise and sunset are read back from WidgetPrefs, not from the result object.
        String mSunrise = WidgetPrefs.getSunrise(WeatherConfig.this);
        String mSunset = WidgetPrefs.getSunset(WeatherConfig.this);
        // A time counts as missing if it is empty, N/A or -, or if after trimming it is only "am"
        // for sunrise or "pm" for sunset. Either one missing adds the note, but the result still
        // counts as a success.
        if ((mSunrise.isEmpty()) || ("N/A".equalsIgnoreCase(mSunrise))
            || ("-".equalsIgnoreCase(mSunrise))
            || ("am".equalsIgnoreCase(mSunrise.trim()))
            || (mSunset.isEmpty()) || ("N/A".equalsIgnoreCase(mSunset))
            || ("-".equalsIgnoreCase(mSunset))
            || ("pm".equalsIgnoreCase(mSunset.trim())))
        {
          extraMessage = "Sunrise or Sunset time is not available.";
        }
        // This redraws city, country and the other fields from stored settings before the success
        // toast.
        updateDisplay();
        // When extraMessage is empty, the toast ends with a bare newline.
        ToastUtil.showToast(
            WeatherConfig.this,
            getResources().getString(
                R.string.msg_success_extract_data_weather_for_city)
                + "\n" + extraMessage);
        setResult(Activity.RESULT_OK);
      }
    }
  }
}
