/*
 * Opens the weather themes list and checks every row: its name, its five preview images and which
 * of the two theme images is visible. Bubble, the first row, uses fixed condition drawables. Every
 * other row's previews are looked up by resource name, so a new theme needs its name, art prefix
 * and drawables added here.
 */
package upper.duper.widget.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.WeatherClockThemes;

/** The themes screen: one row per theme, each with its name and five preview images. */
@RunWith(RobolectricTestRunner.class)
public class WeatherThemesTest {

	@Test
	public void listsNineThemesWithTheirPreviews() {
		WeatherClockThemes screen = Robolectric.buildActivity(WeatherClockThemes.class).setup().get();
		ListView list = screen.getListView();
		ListAdapter rows = list.getAdapter();
		String[] names = {"Bubble", "Metal", "Umutavci", "Sticker", "Spil", "Chameleon", "Sense5", "Shiny", "Climacons (Light)"};
		// Art prefixes by row. The Bubble entry is null because row 0 never builds a name.
		String[] art = {null, "metal", "umutavci", "sticker", "spil", "chameleon", "sense5", "shiny", "climacons"};
		int[] bubblePreviews = {R.drawable.condition_32, R.drawable.condition_40, R.drawable.condition_31,
				R.drawable.condition_47, R.drawable.condition_16};
		int[] previewIds = {R.id.themePreview1, R.id.themePreview2, R.id.themePreview3, R.id.themePreview4, R.id.themePreview5};

		assertEquals(9, rows.getCount());
		for (int i = 0; i < names.length; i++) {
			View row = rows.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.themeName)).getText().toString());
			for (int n = 0; n < 5; n++) {
				// For the other rows the name is prefix + "_preview_" + (n + 1), so Metal's third
				// preview is metal_preview_3. getIdentifier gives 0 for a missing drawable, which
				// then fails the compare.
				int expected = i == 0 ? bubblePreviews[n] : screen.getResources().getIdentifier(
						art[i] + "_preview_" + (n + 1), "drawable", screen.getPackageName());
				assertEquals(names[i] + " " + n, expected, WeatherDetailsTest.drawable((ImageView) row.findViewById(previewIds[n])));
			}
			ImageView bubble = row.findViewById(R.id.bubbleImage);
			ImageView plain = row.findViewById(R.id.defaultImage);
			// Only Bubble shows the bubble image and all others show the default one, yet both
			// images carry their drawables in every row.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, bubble.getVisibility());
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, plain.getVisibility());
			assertEquals(R.drawable.theme_bubble, WeatherDetailsTest.drawable(bubble));
			assertEquals(R.drawable.theme_default, WeatherDetailsTest.drawable(plain));
		}
	}
}
