/*
 * A widget settings screen with three options stored in the USER_PREF preferences: show calendar
 * (widget_show_calendar), use city time (choose_time) and a shortcut clock app (clock_name,
 * clock_package, clock_class_name, widget_shortcut_clock). onCreate caches the views in static
 * fields and sets them from the stored values. Each click handler writes its value with commit and
 * then redraws every placed widget through MetroClockActivity.onUpdate. Use city time is refused
 * until a location has been set.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.sc.lib.adapter.DetailAdapter;
import upper.duper.widget.sc.lib.adapter.DetailItem;

import util.ToastUtil;

public class ConfWidget extends Activity {
	
	/**
	 * Static fields set by onCreate; the use-city-time and shortcut handlers read them, so they
	 * assume onCreate has already run on this screen.
	 */
	private static CheckBox useCityTimeCheck;
	private static CheckBox showCalendarCheck;
	private static TextView shortcutClockText;
	
	public void onClickBack(View v)
	{
		finish();
	}
	
	/**
	 * Builds a list of clock apps from the launcher activities installed on the device, shows it
	 * in a dialog and stores the chosen entry.
	 */
	public void onClickShortcutClock(View v) {
		ArrayList<DetailItem> si = new ArrayList<DetailItem>();
		Context context = v.getContext();
		
		// The first entry is "None", with " - " as both package and class, so position 0 always
		// means no shortcut app.
		DetailItem s1 = new DetailItem();
		s1.title = "None";
		s1.value = " - ";
		s1.key = " - ";
		si.add(s1);
		
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> availableActivities = context.getPackageManager().queryIntentActivities(intent, 0);

		if(!availableActivities.isEmpty())
		{
			// An activity is kept when its package name or activity class name, lowercased,
			// contains "clock" or "alarm" or either of the two package names below. Example: a
			// package ending in ".AlarmPro" becomes "alarmpro" and matches "alarm".
			for(ResolveInfo ri : availableActivities){
				// keep only clock and alarm apps
				if(ri.activityInfo.packageName.toLowerCase().contains("clock") || ri.activityInfo.name.toLowerCase().contains("clock") 
						|| ri.activityInfo.packageName.toLowerCase().contains("alarm") || ri.activityInfo.name.toLowerCase().contains("alarm")
						|| ri.activityInfo.packageName.toLowerCase().contains("com.sonyericsson.organizer") || ri.activityInfo.name.toLowerCase().contains("com.sonyericsson.organizer")
						|| ri.activityInfo.packageName.toLowerCase().contains("ch.bitspin.timely") || ri.activityInfo.name.toLowerCase().contains("ch.bitspin.timely")) {
					PackageManager pm = context.getPackageManager(); 

					ApplicationInfo ai = null;
					try {
						ai = pm.getApplicationInfo(ri.activityInfo.packageName, 0);
					} catch(final PackageManager.NameNotFoundException e) {
						ai = null;
					}
					final String applicationName = pm.getApplicationLabel(ai).toString();
					
					// title holds the app label, key the activity class and value the package; the
					// click handler stores them as clock_name, clock_class_name and clock_package.
					DetailItem s = new DetailItem();
					s.title = applicationName;
					s.key = ri.activityInfo.name;
					s.value = ri.activityInfo.packageName;
					si.add(s);
				}
			}
		}
		
		DetailAdapter sa = new DetailAdapter(v.getContext(), si);
		LayoutInflater li = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v1 = li.inflate(R.layout.sc_list, null);
		ListView lv_shortcuts = (ListView) v1.findViewById(R.id.lvList);
		 		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setView(v1);
		
		final AlertDialog alert = ab.create();
		alert.show();
		
		lv_shortcuts.setAdapter(sa);
		lv_shortcuts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position is stored as widget_shortcut_clock. It counts the "None" row, and it
				// depends on the order the package query returned, so it refers to the list as it
				// was shown this time.
				DetailItem selectedClock = (DetailItem)parent.getItemAtPosition(position);
				
				SharedPreferences prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				
				//index
				editor.putInt("widget_shortcut_clock", position);
				// Each of the four values is saved with its own synchronous commit before the
				// widgets are redrawn, so onUpdate reads the new choice.
				editor.commit();
				
				//name
				String clockName = selectedClock.title;
				
				prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				editor = prefs.edit();
				
				editor.putString("clock_name", clockName);
				editor.commit();
				
				//package
				String clockPackage = selectedClock.value;
				
				prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				editor = prefs.edit();
				
				editor.putString("clock_package", clockPackage);
				editor.commit();
				
				//class
				String clockClassName = selectedClock.key;
				
				prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				editor = prefs.edit();
				
				editor.putString("clock_class_name", clockClassName);
				editor.commit();
				
				//reset widget
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(v.getContext().getApplicationContext());

				ComponentName thisWidget = new ComponentName(v.getContext(), MetroClockActivity.class);
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

				if (appWidgetIds.length > 0) {
				    new MetroClockActivity().onUpdate(v.getContext(), appWidgetManager, appWidgetIds);
				}
				
				//close shortcut list
				alert.dismiss();
				
				//set shortcut clock text
				prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	       		// Reads back the name just committed, so the screen's label shows the chosen
	       		// title; "N/A" appears only if the key is missing.
	       		shortcutClockText.setText(prefs.getString("clock_name", "N/A"));
			}
		});
	}
	
	/**
	 * Stores 1 or 0 from the box's state after the click has toggled it, then redraws the placed
	 * widgets.
	 */
	public void onClickShowCalendar(View v) {
		// findViewById also checks the view itself, so when v is the checkbox with this id, cb is
		// v.
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_show_calendar);
		
		SharedPreferences prefs = null;
		SharedPreferences.Editor editor = null;
		
		if(cb.isChecked())
		{
			prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			editor = prefs.edit();
			
			editor.putInt("widget_show_calendar", 1);
			editor.commit();
		}
		else
		{
			prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			editor = prefs.edit();
			
			editor.putInt("widget_show_calendar", 0);
			editor.commit();
		}
		
		//reset widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(v.getContext().getApplicationContext());

		ComponentName thisWidget = new ComponentName(v.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		if (appWidgetIds.length > 0) {
		    new MetroClockActivity().onUpdate(v.getContext(), appWidgetManager, appWidgetIds);
		}
	}
	
	public void onClickUseCityTime(View v) {
		SharedPreferences prefs = null;
		SharedPreferences.Editor editor = null;
		
		// Without a location the box is unticked and nothing is stored, so choose_time keeps its
		// previous value and widgets are not updated.
		if(WidgetPrefs.getLocationName(v.getContext()).equalsIgnoreCase("N/A")) {
			ToastUtil.showToast(v.getContext(), "Please input location\n");
			useCityTimeCheck.setChecked(false);
		} else {
			// As in onClickShowCalendar, cb is the clicked box; ticked stores choose_time 1,
			// unticked stores 0.
			CheckBox cb = (CheckBox) v.findViewById(R.id.cb_use_city_time);
			if(cb.isChecked())
			{
				prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				editor = prefs.edit();
				
				editor.putInt("choose_time", 1);
				editor.commit();
			}
			else
			{
				prefs = v.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				editor = prefs.edit();
				
				editor.putInt("choose_time", 0);
				editor.commit();
			}
			
			//reset widget
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(v.getContext().getApplicationContext());

			ComponentName thisWidget = new ComponentName(v.getContext(), MetroClockActivity.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			if (appWidgetIds.length > 0) {
			    new MetroClockActivity().onUpdate(v.getContext(), appWidgetManager, appWidgetIds);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// Must come before setContentView, as the framework requires window features to be
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.conf_widget);
		
		showCalendarCheck = (CheckBox) findViewById(R.id.cb_show_calendar);
		shortcutClockText = (TextView) findViewById(R.id.tvConfigShortcutClock);
		useCityTimeCheck = (CheckBox) findViewById(R.id.cb_use_city_time);
		
		//set show calendar
		SharedPreferences prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

		int iterate = prefs.getInt("widget_show_calendar", 0);

		// Only 0 and 1 are handled; any other stored value leaves the box as the layout defines
		// it. choose_time below follows the same rule.
		if (iterate == 0) {
			showCalendarCheck.setChecked(false);
		}
		else if(iterate == 1)
		{
			showCalendarCheck.setChecked(true);
		}
			
		//set shortcut clock text
		prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		shortcutClockText.setText(prefs.getString("clock_name", "N/A"));
		
		//use city time preferences
		prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

		iterate = prefs.getInt("choose_time", 0);

		if (iterate == 0) {
			useCityTimeCheck.setChecked(false);
		}
		else if(iterate == 1)
		{
			useCityTimeCheck.setChecked(true);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	     super.onConfigurationChanged(newConfig);
	}
}
