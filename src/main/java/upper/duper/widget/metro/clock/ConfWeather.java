/*
 * Extends WeatherConfig so that each inherited weather-settings handler, and also leaving the
 * screen, is followed by a redraw of every placed clock widget. Each override calls super first,
 * so the redraw reads the settings after the parent has applied them.
 */
package upper.duper.widget.metro.clock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import upper.duper.widget.lib.WeatherConfig;

public class ConfWeather extends WeatherConfig {
	
	/**
	 * Looks up the ids of every placed MetroClockActivity widget and, if there is at least one,
	 * calls onUpdate on a new provider object with the application as context.
	 */
	private void refreshWidget()
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

		ComponentName thisWidget = new ComponentName(getApplicationContext(), MetroClockActivity.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		if (appWidgetIds.length > 0) {
		    new MetroClockActivity().onUpdate(getApplication(), appWidgetManager, appWidgetIds);
		}
	}
	
	@Override
	public void onAutoRefresh(View v) {
		super.onAutoRefresh(v);
		
		refreshWidget();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		refreshWidget();
	}
	
	@Override
	public void onClickBack(View v) {
		super.onClickBack(v);
		
		refreshWidget();
	}
	
	@Override
	public void onClickBtnSearch(View v) {
		super.onClickBtnSearch(v);
		
		refreshWidget();
	}
	
	@Override
	public void onClickFollowLocation(View v) {
		super.onClickFollowLocation(v);
		
		refreshWidget();
	}
	
	@Override
	public void onClickShortcutWeather(View v) {
		super.onClickShortcutWeather(v);
		
		refreshWidget();
	}
	
	@Override
	public void onClickTempUnit(View v) {
		super.onClickTempUnit(v);
		
		refreshWidget();
	}
	
	@Override
	public void onRefreshNow(View v) {
		super.onRefreshNow(v);
		
		refreshWidget();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		refreshWidget();
	}
}
