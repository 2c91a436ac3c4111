/*
 * Runs the widget's settings screen, a ViewPager of pages. The init methods bind each page's views
 * into static fields, and the update methods fill them from stored preferences. Click handlers
 * named in the layouts write a preference, then call onUpdate on a new MetroClockActivity for
 * every placed widget so the change shows at once. Location and weather changes run through
 * background tasks whose callback objects hold this activity and call back into updateDisplay.
 * Because the view fields are static and set only by the init methods, each update method needs
 * its page's init to have run first.
 */
package upper.duper.widget.metro.clock;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import upper.duper.widget.lib.WeatherUtils;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.LastLocationTask;
import upper.duper.widget.lib.weather.LocationSearchTask;
import upper.duper.widget.lib.weather.WeatherTask;
import upper.duper.widget.metro.clock.adapter.GroupedListAdapter;
import upper.duper.widget.metro.clock.adapter.RefreshIntervalAdapter;
import upper.duper.widget.metro.clock.adapter.SingleChoiceAdapter;
import upper.duper.widget.metro.clock.settings.ClockGroup;
import upper.duper.widget.metro.clock.settings.PrefsHelper;
import upper.duper.widget.shortcut.lib.ClockPackages;
import upper.duper.widget.sc.lib.adapter.DetailAdapter;

public class MetroClockConfig extends FragmentActivity {
	
    /** The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections.
     */
	ConfigPagerAdapter schedulePagerAdapter;
	
	/** A {@link ViewPager} that will host the section contents. */
	ViewPager schedulePager;
	
    /**
     * These static view fields are shared by all pages and by the callback classes in this
     * package; each keeps the last view bound to it until its init method runs again.
     */
    static CheckBox
			calendarCheckBox,
			shortcutWeatherCheckBox;
	
	static TextView 
			cityText,
			countryText;
	
	/**
	 * Read by onClickBtnSearch and cleared by LocationItemClickListener after a location is
	 * picked.
	 */
	static EditText locationEdit;
	
	static TableLayout manualLocationTable; 
	
	static CheckBox followLocationCheckBox;
	
	static RadioButton
			metricRadio,
			imperialRadio;
	
	static TextView 
			autoRefreshText,
			shortcutClockText;
	
	static RadioButton
			deviceTimeRadio,
			cityTimeRadio;
	
	/**
	 * Only one of these two rows is visible at a time, chosen by whether a usable timezone is
	 * stored.
	 */
	static TableRow
			showTimeLabelRow,
			showTimeRadioRow;	
	
	static RadioButton 
			staticRadio,
			dynamicRadio;
	
	/**
	 * Only one of these two rows is visible at a time, chosen by whether usable sunrise and sunset
	 * times are stored.
	 */
	static TableRow
			backgroundLightLabelRow,
			backgroundLightRadioRow;
	
	
	// binds the location page's views and shows the stored values
	static void initDisplay(View view) {
		cityText = (TextView) view.findViewById(R.id.tvConfigCity);
		countryText = (TextView) view.findViewById(R.id.tvConfigCountry);
		locationEdit = (EditText) view.findViewById(R.id.etConfigLocation);
		manualLocationTable = (TableLayout) view.findViewById(R.id.tlManualLocation);
		followLocationCheckBox = (CheckBox) view.findViewById(R.id.cbFollowLocation);
		metricRadio = (RadioButton) view.findViewById(R.id.radioMetric);
		imperialRadio = (RadioButton) view.findViewById(R.id.radioImperial);
		autoRefreshText = (TextView) view.findViewById(R.id.tvConfigAutoRefresh);
		// Passing false skips updateTimeOptions and updateBackgroundOptions, whose views belong to
		// other pages and are bound by their own init methods.
		updateDisplay(view.getContext(), false);
	}
	
	/**
	 * Fills the location page from stored preferences. The city line comes from the geolocated
	 * fields when follow-location is 1, and from the manually chosen city otherwise. With
	 * forceUpdateWeatherOptions true it also refreshes the time and background pages, so both of
	 * those pages must already be bound.
	 */
	static void updateDisplay(Context context, boolean forceUpdateWeatherOptions) {
		
		if(PrefsHelper.getFollowLocation(context) == 1) {
			// A suburb of "-" or empty shows only the town, as ": Town"; otherwise both appear, as
			// ": Suburb, Town".
			if(WidgetPrefs.getGeoLocalitySuburb(context).equalsIgnoreCase("-")
					|| WidgetPrefs.getGeoLocalitySuburb(context).equalsIgnoreCase("")){
				cityText.setText(": " + WidgetPrefs.getGeoLocalityTown(context));
			} else {
				cityText.setText(": " + WidgetPrefs.getGeoLocalitySuburb(context) + ", " + WidgetPrefs.getGeoLocalityTown(context));
			}
			
			countryText.setText(": " + WidgetPrefs.getGeoCountry(context));
		} else {
			// The manual branch applies the same rule to the region: "-" or empty gives ": City",
			// anything else gives ": City, Region".
			if(WidgetPrefs.getRegion(context).equalsIgnoreCase("-")
					|| WidgetPrefs.getRegion(context).equalsIgnoreCase("")){
				cityText.setText(": " + WidgetPrefs.getCity(context));
			} else {
				cityText.setText(": " + WidgetPrefs.getCity(context) + ", " + WidgetPrefs.getRegion(context));
			}
			
			countryText.setText(": " + WidgetPrefs.getCountry(context));
		}
		
		
		// Any unit code other than 1, including unknown ones, checks the metric radio.
		switch(PrefsHelper.getTempUnit(context)) {
		case 0: 
		default:
			metricRadio.setChecked(true);
			break;
		case 1:
			imperialRadio.setChecked(true);
			break;
		}
		
		// Codes 0 to 4 map to Never or 1 to 4 hours, and 5, 6 and 7 jump to 6, 12 and 24 hours.
		// Any other code leaves the previous text in place.
		switch(PrefsHelper.getAutoRefreshDuration(context)) {
		case 0: 
			autoRefreshText.setText("Never");
			break;
		case 1: 
			autoRefreshText.setText("1 Hour");
			break;
		case 2: 
			autoRefreshText.setText("2 Hours");
			break;
		case 3: 
			autoRefreshText.setText("3 Hours");
			break;
		case 4: 
			autoRefreshText.setText("4 Hours");
			break;
		case 5: 
			autoRefreshText.setText("6 Hours");
			break;		
		case 6: 
			autoRefreshText.setText("12 Hours");
			break;			
		case 7: 
			autoRefreshText.setText("24 Hours");
			break;
		}
		
		// Unknown codes count as not following, so the manual-location table stays visible for
		// them.
		switch(PrefsHelper.getFollowLocation(context)) {
		case 0: 
		default:
			followLocationCheckBox.setChecked(false);
			manualLocationTable.setVisibility(View.VISIBLE);
			break;
		case 1:
			followLocationCheckBox.setChecked(true);
			manualLocationTable.setVisibility(View.GONE);
			break;
		}
		
		if(forceUpdateWeatherOptions) {
			updateTimeOptions(context);
			updateBackgroundOptions(context);
		}
	}

	// binds the time page's views and shows the stored values
	static void initTimeOptions(View view) {
		calendarCheckBox = (CheckBox) view.findViewById(R.id.cb_show_calendar);
		shortcutClockText = (TextView) view.findViewById(R.id.tvConfigShortcutClock);
		shortcutWeatherCheckBox = (CheckBox) view.findViewById(R.id.cb_sc_weather);
		deviceTimeRadio = (RadioButton) view.findViewById(R.id.radioDeviceTime);
		cityTimeRadio = (RadioButton) view.findViewById(R.id.radioCityTime);
		showTimeLabelRow = (TableRow) view.findViewById(R.id.trShowTimeLabel);
		showTimeRadioRow = (TableRow) view.findViewById(R.id.trShowTimeRadio);
		updateTimeOptions(view.getContext());
	}

	/**
	 * Syncs the time page with stored preferences. Calendar and weather-shortcut codes other than
	 * 0 or 1 leave their checkboxes as they were.
	 */
	static void updateTimeOptions(Context context) {
		switch(PrefsHelper.getWidgetShowCalendar(context)) {
		case 0: 
			calendarCheckBox.setChecked(false);
			break;
		case 1: 
			calendarCheckBox.setChecked(true);
			break;
		}
		
		shortcutClockText.setText(ClockPackages.getClockName(context));
		
		
		switch(PrefsHelper.getWidgetShortcutWeather(context)) {
		case 0: 
			shortcutWeatherCheckBox.setChecked(false);
			break;
		case 1: 
			shortcutWeatherCheckBox.setChecked(true);
			break;
		}
		
		// An empty or "N/A" timezone shows the label row and hides the device/city time radios, so
		// city time can only be chosen once a timezone is stored.
		if("".equalsIgnoreCase(WidgetPrefs.getTimezoneId(context))
				|| "N/A".equalsIgnoreCase(WidgetPrefs.getTimezoneId(context))) {
			showTimeLabelRow.setVisibility(View.VISIBLE);
			showTimeRadioRow.setVisibility(View.GONE);
		} else {
			showTimeLabelRow.setVisibility(View.GONE);
			showTimeRadioRow.setVisibility(View.VISIBLE);
		}
		
		// Codes other than 1 select device time.
		switch(PrefsHelper.getChooseTime(context)) {
		case 0: 
		default:
			deviceTimeRadio.setChecked(true);
			break;
		case 1: 
			cityTimeRadio.setChecked(true);
			break;
		}
	}
	
	// binds the background page's views and shows the stored values
	static void initBackgroundOptions(View view) {
		staticRadio = (RadioButton) view.findViewById(R.id.radioStatic);
		dynamicRadio = (RadioButton) view.findViewById(R.id.radioDynamic);
		backgroundLightLabelRow = (TableRow) view.findViewById(R.id.trBackgroundLightLabel);
		backgroundLightRadioRow = (TableRow) view.findViewById(R.id.trBackgroundLightRadio);
		updateBackgroundOptions(view.getContext());
	}
	
	/**
	 * Shows the static/dynamic choice only when sunrise and sunset both hold usable values. Empty,
	 * "N/A" or "-" on either one, or a sunrise of just "am" or a sunset of just "pm" after
	 * trimming, shows the label row instead. WeatherResultCallback repeats this test.
	 */
	static void updateBackgroundOptions(Context context) {
		if("".equalsIgnoreCase(WidgetPrefs.getSunrise(context))
				|| "N/A".equalsIgnoreCase(WidgetPrefs.getSunrise(context))
				|| "-".equalsIgnoreCase(WidgetPrefs.getSunrise(context))
				|| "am".equalsIgnoreCase(WidgetPrefs.getSunrise(context).trim())
				|| "".equalsIgnoreCase(WidgetPrefs.getSunset(context))
				|| "N/A".equalsIgnoreCase(WidgetPrefs.getSunset(context))
				|| "-".equalsIgnoreCase(WidgetPrefs.getSunset(context))
				|| "pm".equalsIgnoreCase(WidgetPrefs.getSunset(context).trim())) {
			backgroundLightLabelRow.setVisibility(View.VISIBLE);
			backgroundLightRadioRow.setVisibility(View.GONE);
		} else {
			backgroundLightLabelRow.setVisibility(View.GONE);
			backgroundLightRadioRow.setVisibility(View.VISIBLE);
		}
		
		// Codes other than 1 select the static background.
		switch(PrefsHelper.getWidgetBackground(context)) {
		case 0: 
		default:
			staticRadio.setChecked(true);
			break;
		case 1: 
			dynamicRadio.setChecked(true);
			break;
		}
	}
	
	/**
	 * Opens a dialog listing the auto_refresh strings; the pick is handled by
	 * RefreshDurationListener, which receives this activity and the dialog.
	 */
	public void onAutoRefresh(View view) {
		
		RefreshIntervalAdapter autoRefreshAdapter = new RefreshIntervalAdapter(view.getContext(), this.getResources().getStringArray(R.array.auto_refresh));
		
		LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View autoRefreshLayout = inflater.inflate(R.layout.gen_list, null);
		
		ListView lv = (ListView) autoRefreshLayout.findViewById(R.id.lvGeneral);
		
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

		alert_box.setView(autoRefreshLayout);
		
		AlertDialog ad = alert_box.create();
		
		ad.show();
		
		lv.setAdapter(autoRefreshAdapter);
		
		lv.setOnItemClickListener(new RefreshDurationListener(this, ad));
	}

	/**
	 * Opens a store page by intent and then closes the settings screen.
	 */
	public void onBuyFullVersion(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=upper.duper.widget.metro.clock.full")));
		finish();
	}

	/**
	 * Saves the background as 0 for static or 1 for dynamic, then redraws the widgets. If neither
	 * radio is checked, the stored value is left unchanged.
	 */
	public void onClickBackgroundLight(View view) {
		
    	
		if(staticRadio.isChecked()) {
			PrefsHelper.setWidgetBackground(0, view.getContext());
		} else if(dynamicRadio.isChecked()) {
			PrefsHelper.setWidgetBackground(1, view.getContext());
		}
		
		// Widget redraw step shared by several handlers: look up all placed MetroClockActivity
		// widgets and call onUpdate on a new instance directly.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
		ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		// With no widgets placed, nothing is redrawn.
		if (appWidgetIds.length > 0) {
			new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Starts a location search for the typed text; results go to LocationListCallback, which shows
	 * the matching places to choose from.
	 */
	public void onClickBtnSearch(View view) {
		String location = locationEdit.getText().toString();
		
		// Only an exactly empty field is skipped, so text made only of spaces still starts a
		// search.
		if(!"".equalsIgnoreCase(location)) {
			new LocationSearchTask(this, new SearchGeoListener(this), new LocationErrorCallback(this), new LocationListCallback(this)).execute(this, location);
		}

	}
	
	/**
	 * Stores 0 for device time or 1 for city time, then redraws the widgets; if neither radio is
	 * checked, the preference is left as it was.
	 */
	public void onClickChooseTime(View view) {
        
		
		if(deviceTimeRadio.isChecked()) {
			PrefsHelper.setChooseTime(0, view.getContext());
		} else if(cityTimeRadio.isChecked()) {
			PrefsHelper.setChooseTime(1, view.getContext());
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
		ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		if (appWidgetIds.length > 0) {
			new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Shows the clock_style strings in a list dialog. Taps go to ItemClickNoOpListener, and this
	 * method itself writes no preference.
	 */
	public void onClickClockStyle(View view) {
		
		
		
		SingleChoiceAdapter clockStyleAdapter = new SingleChoiceAdapter(view.getContext(), this.getResources().getStringArray(R.array.clock_style));
		
		LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View clockStyleLayout = inflater.inflate(R.layout.gen_list, null);
		
		ListView lv = (ListView) clockStyleLayout.findViewById(R.id.lvGeneral);
		
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

		 alert_box.setView(clockStyleLayout);
		
		AlertDialog ad = alert_box.create();
		
		ad.show();
		
		lv.setAdapter(clockStyleAdapter);
		
		lv.setOnItemClickListener(new ItemClickNoOpListener(this));
	}

	/**
	 * Opens a chooser for a mail-compose intent with the app name as subject, then closes the
	 * settings screen.
	 */
	public void onClickEmailUs(View view) {
		
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                "mailto","support@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name));

		startActivity(Intent.createChooser(intent, "Email Us"));
		finish();
	}

	/**
	 * When the box is checked, starts a last-known-location lookup and hides the manual table. If
	 * execute throws, it shows an error, cancels the task, restores the table and unchecks the
	 * box. Unchecking stores follow-location 0 at once. In both cases the widgets are redrawn and
	 * RESULT_OK is set.
	 */
	public void onClickFollowLocation(View view) {
		
		if(followLocationCheckBox.isChecked()) {
			LastLocationTask lastLocationTask = new LastLocationTask(this, false, new ConfigRefObserver(this), new ConfigRefReceiver(this), new ConfigLocationCallback(this));

	    	// Only an exception thrown by the execute call itself is caught here.
	    	try {
	    		lastLocationTask.execute(this);
	    		manualLocationTable.setVisibility(View.GONE);
	    	} catch(Exception e) {
	    		WeatherUtils.showMessageDialog(MetroClockConfig.this, MetroClockConfig.this.getResources().getString(R.string.msg_fail_auto_location));
	    		lastLocationTask.cancel(true);
	    		
	    		manualLocationTable.setVisibility(View.VISIBLE);
	    		followLocationCheckBox.setChecked(false);
	    	}
		} else {
			PrefsHelper.setFollowLocation(0, view.getContext());
			manualLocationTable.setVisibility(View.VISIBLE);
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
		ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		
		if (appWidgetIds.length > 0) {
			new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
		}
		
		this.setResult(RESULT_OK);
	}

	/**
	 * Opens a store search for the publisher's other apps and closes the settings screen.
	 */
	public void onClickMoreApps(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher")));		
		finish();
	}

	/**
	 * Builds the store link from this app's own package name, so it follows whichever package is
	 * installed, then closes the screen.
	 */
	public void onClickRating(View view){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));		
		finish();

	}

	/**
	 * Lists the launchable clock apps that ClockPackages finds in a dialog; ClockSelectListener
	 * receives this activity and the dialog to handle the pick.
	 */
	public void onClickShortcutClock(View view) {
		List resolveInfoList = new ArrayList();
		resolveInfoList = ClockPackages.listClockLaunchers(view.getContext());
		
		DetailAdapter clockAdapter = new DetailAdapter(view.getContext(), resolveInfoList);
		
		LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View clockLayout = inflater.inflate(R.layout.sc_list, null);
		
		ListView lv = (ListView) clockLayout.findViewById(R.id.lvList);

		
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

		 alert_box.setView(clockLayout);
		
		AlertDialog ad = alert_box.create();
		
		ad.show();
		
		lv.setAdapter(clockAdapter);
		
		lv.setOnItemClickListener(new ClockSelectListener(this, ad));
	}

	/**
	 * Looks the checkbox up through the clicked view rather than the static field;
	 * View.findViewById returns the view itself when its id matches. Stores 1 or 0, then redraws
	 * the widgets.
	 */
	public void onClickShortcutWeather(View view) {
		
        CheckBox shortcutWeatherCheckBox = (CheckBox) view.findViewById(R.id.cb_sc_weather);
        
        
		if(shortcutWeatherCheckBox.isChecked()) {
			PrefsHelper.setWidgetShortcutWeather(1, view.getContext());
		} else {
			PrefsHelper.setWidgetShortcutWeather(0, view.getContext());
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
		ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		if (appWidgetIds.length > 0) {
			new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Uses the same clicked-view lookup as onClickShortcutWeather, storing 1 or 0 for the calendar
	 * before redrawing the widgets.
	 */
	public void onClickShowCalendar(View view) {
		
        CheckBox calendarCheckBox = (CheckBox) view.findViewById(R.id.cb_show_calendar);
        
        
		if(calendarCheckBox.isChecked()) {
			PrefsHelper.setWidgetShowCalendar(1, view.getContext());
		} else {
			PrefsHelper.setWidgetShowCalendar(0, view.getContext());
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
		ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		if (appWidgetIds.length > 0) {
			new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Stores 0 for metric or 1 for imperial and redraws the widgets; this method does not fetch
	 * weather again.
	 */
	public void onClickTempUnit(View view) {
        
		
		if(metricRadio.isChecked()) {
			PrefsHelper.setTempUnit(0, view.getContext());
		} else if(imperialRadio.isChecked()) {
			PrefsHelper.setTempUnit(1, view.getContext());
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
		ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		if (appWidgetIds.length > 0) {
			new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Builds an expandable list with one group per Continent entry, each group holding the strings
	 * of the array its label selects. The list is shown in a dialog, and child taps go to
	 * ChildClickNoOpListener.
	 */
	public void onClickTheme(View view) {
		
		LayoutInflater li = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View backgroundThemeLayout = li.inflate(R.layout.list_expandable, null);
		
		// we need to format the data for the listview
		ArrayList<ClockGroup> parents = new ArrayList<ClockGroup>();

		
		String [] continent = this.getResources().getStringArray(R.array.Continent);
		for (int i=0; i<continent.length; i++) {
			ClockGroup curGroup = new ClockGroup();
		    curGroup.setName(continent[i]);

		    
		    // get the city per selected Continent
		    int selectedCountry = 0;
		    // Labels are compared case-insensitively, and each of these eight labels selects one
		    // array resource.
		    if("Africa (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.Africa;
		    } else if("America (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.America;
		    } else if("America 2 (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.America2;
		    } else if("Asia (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.Asia;
		    } else if("Asia 2 (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.Asia2;
		    } else if("Australia (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.Australia;
		    } else if("Europe (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.Europe;
		    } else if("Europe 2 (Full Version)".equalsIgnoreCase(continent[i])) {
		    	selectedCountry = R.array.Europe2;
		    }

		    // The group's children are that array's entries in order; a three-entry array, for
		    // example, gives a group of three children.
		    String[] country = this.getResources().getStringArray(selectedCountry);
		    ArrayList<String> children = new ArrayList<String>();
		    for(int j=0;j<country.length;j++){
		       children.add(country[j]);
		    }

		    curGroup.setItems(children);
		    parents.add(curGroup);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setView(backgroundThemeLayout);
		
		AlertDialog ad = builder.create();
		
		ad.show();
		
		GroupedListAdapter mAdapter = new GroupedListAdapter(this.getApplicationContext(), parents);
		ExpandableListView elv = (ExpandableListView) backgroundThemeLayout.findViewById(R.id.elv_background);
		
		elv.setAdapter(mAdapter);
		
		elv.setOnChildClickListener(new ChildClickNoOpListener(this));
	}
	
	/**
	 * Opens WeatherClockThemes with request code 1.
	 */
	public void onClickWeatherThemes(View v){
		Intent intent = new Intent(this, WeatherClockThemes.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The window feature has to be requested before setContentView; Android throws if content
    	// has already been added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.metro_clock_config);      
        
        // The adapter gets this activity, and its pages call the static init methods that bind the
        // fields above.
        schedulePagerAdapter = new ConfigPagerAdapter(this, getSupportFragmentManager());
		
		// Set up the ViewPager with the sections adapter.
        schedulePager = (ViewPager) findViewById(R.id.pager);
        schedulePager.setAdapter(schedulePagerAdapter);
		      	        
        // Converts 5dp to pixels for this screen and truncates the result, so a density of 2.0
        // gives 10 px and 1.5 gives 7 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, 
        		this.getResources().getDisplayMetrics());
        
        schedulePager.setPageMargin(pageMargin);
        
    }
    
    /**
     * Fetches weather again for the stored location. With follow-location 0 it runs a WeatherTask
     * on the manual city, region and country, plus the stored woeid and timezone. With 1 it starts
     * a last-location lookup instead. Any other code does nothing.
     */
    public void onRefreshNow(View view) {
    	int followLocation = PrefsHelper.getFollowLocation(this);
    	
    	switch(followLocation) {
    	case 0: {
	    	
	    	int unitCode = PrefsHelper.getTempUnit(this);
			// Unit codes other than 0 and 1 fall back to Celsius.
			String unit = "c";
			switch (unitCode) {
			case 0:
				unit = "c";
				break;
			case 1:
				unit = "f";
				break;
			}
	    	
	    	String woeid = WidgetPrefs.getWoeid(this);
	    	String timezone = WidgetPrefs.getTimezoneId(this);
			String location = WidgetPrefs.getCity(this);

			// The region is added exactly as stored, so an empty one gives "City, , Country";
			// updateDisplay, by contrast, leaves out "-" or empty regions.
			location = location + ", " + WidgetPrefs.getRegion(this) + ", "
					+ WidgetPrefs.getCountry(this);
	    	
	    	new WeatherTask(this, false, new WeatherErrorCallback(this), new ConfigRefHandler(this), new WeatherResultCallback(this)).execute(this, location, unit, woeid, timezone);
	    	break;
    	}
    	case 1: {
			LastLocationTask lastLocationTask = new LastLocationTask(this, false, new ConfigRefObserver(this), new ConfigRefReceiver(this), new ConfigLocationCallback(this));
	    	
	    	// Only an exception from execute is caught; unlike onClickFollowLocation, the follow
	    	// checkbox and the manual table are left untouched.
	    	try {
	    		lastLocationTask.execute(this);
	    	} catch(Exception e) {
	    		WeatherUtils.showMessageDialog(MetroClockConfig.this, MetroClockConfig.this.getResources().getString(R.string.msg_fail_auto_location));
	    		lastLocationTask.cancel(true);
	    	}
	    	
	    	break;
    	}
    	}
    	
    }
    
}
