/*
 * An appearance settings screen whose main job is picking the widget background mode, static (0)
 * or dynamic (1), through two radio buttons. onCreate loads the stored mode from the USER_PREF
 * preferences and ticks the matching button. onClickBackgroundLight writes the new mode through
 * PrefsHelper and then redraws every placed widget by calling MetroClockActivity.onUpdate
 * directly. The radio buttons live in static fields, so the click handlers rely on onCreate having
 * run first. Other handlers show dialogs listing clock styles and continent-grouped themes, or
 * open the weather theme screen.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.metro.clock.adapter.GroupedListAdapter;
import upper.duper.widget.metro.clock.adapter.SingleChoiceAdapter;
import upper.duper.widget.metro.clock.settings.ClockGroup;
import upper.duper.widget.metro.clock.settings.PrefsHelper;

import util.ToastUtil;

public class ConfAppearance extends Activity {
	/**
	 * Static, so they are shared by every instance of this screen and reassigned on each onCreate;
	 * onClickBackgroundLight reads them instead of its own View argument.
	 */
	private static RadioButton staticRadio;
	private static RadioButton dynamicRadio;
	
	public void onClickBack(View v) {
		finish();
	}
	
	/**
	 * Stores 0 when the static button is ticked. When dynamic is ticked, it stores 1 only if a
	 * location is set. Example: a location name of "n/a" (compared case-insensitively) with
	 * dynamic ticked shows a toast, flips the buttons back to static and stores 0.
	 */
	public void onClickBackgroundLight(View v) {
		if(staticRadio.isChecked())
			PrefsHelper.setWidgetBackground(0, v.getContext());
		else if(dynamicRadio.isChecked()) {
			//check first if location is entered
			if(WidgetPrefs.getLocationName(v.getContext()).equalsIgnoreCase("N/A")) {
				ToastUtil.showToast(v.getContext(), "Please input location\n");
				dynamicRadio.setChecked(false);
				staticRadio.setChecked(true);
				PrefsHelper.setWidgetBackground(0, v.getContext());
			} else PrefsHelper.setWidgetBackground(1, v.getContext());
		}
		
		// Placed widgets are redrawn after either choice.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(v.getContext().getApplicationContext());

		// The provider component is MetroClockActivity; getAppWidgetIds returns the ids of every
		// instance of it placed on a home screen.
		ComponentName thisWidget = new ComponentName(v.getContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		// With no widgets placed the array is empty and the redraw is skipped; otherwise a fresh
		// provider object is made just to run onUpdate for all the ids.
		if (appWidgetIds.length > 0) {
		    new MetroClockActivity().onUpdate(v.getContext(), appWidgetManager, appWidgetIds);
		}
	}
	
	/**
	 * The dialog is shown before the adapter is set; the list fills in once setAdapter runs on the
	 * view the dialog already displays.
	 */
	public void onClickClockStyle(View v) {
		SingleChoiceAdapter cla = new SingleChoiceAdapter(v.getContext(), getResources().getStringArray(R.array.clock_style));
		LayoutInflater li = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v1 = li.inflate(R.layout.general_list, null);
		ListView lv_themes = (ListView) v1.findViewById(R.id.lvGeneral);
		 		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setView(v1);
		
		AlertDialog alert = ab.create();
		alert.show();
		
		lv_themes.setAdapter(cla);
		lv_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
			}
		});
	}
	
	/**
	 * Builds one ClockGroup per entry of the Continent array, each holding the entries of that
	 * continent's own string array, and shows them as expandable groups in a dialog.
	 */
	public void onClickTheme(View v) {
		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	    View v1 = li.inflate(R.layout.list_expandable, null);
		
		ArrayList<ClockGroup> continentContents = new ArrayList<ClockGroup>();
		
		String[] continentArray = getResources().getStringArray(R.array.Continent);
	
		for(int i=0; i < continentArray.length; i++)
		{
			ClockGroup tw = new ClockGroup();
			tw.setName(continentArray[i]);
			
			// Every Continent entry must equal one of the eight names below, ignoring case.
			// Otherwise j stays 0, which is not a valid resource id for getStringArray. Example:
			// "Asia 2 (Full Version)" selects R.array.Asia2.
			int j = 0;
			
			String[] countryArray = null;
			
			if("Africa (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.Africa;
			else if("America (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.America;
			else if("America 2 (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.America2;
			else if("Asia (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.Asia;
			else if("Asia 2 (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.Asia2;
			else if("Australia (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.Australia;
			else if("Europe (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.Europe;
			else if("Europe 2 (Full Version)".equalsIgnoreCase(continentArray[i]))
				j = R.array.Europe2;
			
			countryArray = getResources().getStringArray(j);
			
			// Copies the array element by element into a list, because ClockGroup.setItems takes
			// an ArrayList.
			ArrayList<String> cc = new ArrayList<String>();
			
			for(int k=0; k < countryArray.length; k++)
			{	
				cc.add(countryArray[k]);
			}
			
			tw.setItems(cc);
			continentContents.add(tw);
		}
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setView(v1);
		
		AlertDialog alert = ab.create();
		alert.show();
		
		GroupedListAdapter adapter1 = new GroupedListAdapter(getApplicationContext(), continentContents);
	 
		ExpandableListView lv = (ExpandableListView) v1.findViewById(R.id.elv_background);
		lv.setAdapter(adapter1);
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {				
				return false;
			}
		});
	}
	
	/**
	 * Request code 1 tags the result of the theme screen when it comes back to this activity.
	 */
	public void onClickWeatherThemes(View v) {
		Intent i = new Intent(this, WeatherClockThemes.class);
		startActivityForResult(i, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// requestWindowFeature has to run before setContentView, or the framework rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.conf_appearance);
		
		staticRadio = (RadioButton) findViewById(R.id.radioStatic);
		dynamicRadio = (RadioButton) findViewById(R.id.radioDynamic);
		
		// ConfWidget reads and writes the same USER_PREF file.
		SharedPreferences prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

		// Only a stored 1 ticks the dynamic button; 0, the default for a missing key, or any other
		// value ticks static.
		int iterate = prefs.getInt("widget_background", 0);

		if (iterate == 1) {
			dynamicRadio.setChecked(true);
		}
		else
		{
	        staticRadio.setChecked(true);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	     super.onConfigurationChanged(newConfig);
	}
}
