/*
 * List screen that shows each theme by name with its previews, using a ThemeListAdapter over
 * themeNames.
 */
package upper.duper.widget.lib;

import android.app.ListActivity;
import android.os.Bundle;

public class WeatherThemes extends ListActivity {
	/**
	 * Array order sets row order, and each name must match an adapter branch, ignoring case.
	 */
	static final String[] themeNames = new String[] { "Bubble", "Metal", "Umutavci", "Sticker", "Spil", "Chameleon", "Sense5", "Shiny", "Climacons (Light)" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ThemeListAdapter(this, this, themeNames));
	}

}
