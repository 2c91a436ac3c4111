/*
 * Extends the shared weather details screen so that a back press, a refresh tap or the screen
 * stopping redraws every placed MetroClock widget. Each redraw calls onUpdate on a new
 * MetroClockActivity. The superclass behavior always runs first.
 */
package upper.duper.widget.metro.clock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import upper.duper.widget.lib.WeatherDetails;

public class MetroWeatherDetails extends WeatherDetails {
	
	private void refreshWidgets() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(
					getApplicationContext(),
					MetroClockActivity.class));
		
		// With no widgets placed, the redraw is skipped.
		if (appWidgetIds.length > 0) {
			
			new MetroClockActivity().onUpdate(getApplication(),
					appWidgetManager, appWidgetIds);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		refreshWidgets();
	}
	
	@Override
	public void onClickRefresh(View view) {
		super.onClickRefresh(view);
		
		refreshWidgets();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		refreshWidgets();
	}

}
