/*
 * Registers the shared weather theme picker as this app's activity; onCreate adds nothing beyond
 * the superclass.
 */
package upper.duper.widget.metro.clock;

import android.os.Bundle;

import upper.duper.widget.lib.WeatherThemes;

public class WeatherClockThemes extends WeatherThemes {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}

}
