/*
 * Supplies the four tabs of the configuration screen to a view pager. Each position maps to one
 * fragment, and its title comes from the array at the same index.
 */
package upper.duper.widget.metro.clock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class ConfigPagerAdapter extends FragmentPagerAdapter {
    final MetroClockConfig config;
    // Tab Titles
    private String tabtitles[] = new String[] { "General", "Widget", "Location & Weather", "Appearance" };

    public ConfigPagerAdapter(MetroClockConfig configActivity, FragmentManager fm) {
        super(fm);
        config = configActivity;
    }

    @Override
    public final int getCount() {
        // The page count comes from the title array, so adding a title without a matching branch
        // in getItem makes that page return null.
        return tabtitles.length;
    }

    @Override
    public final Fragment getItem(int position) {

        if (position == 0) // if the position is 0 we are returning the General tab
        {
            GeneralFragment generalFragment = GeneralFragment.newInstance(position);
            return generalFragment;
        } else if (position == 1) // if the position is 1 we are returning the Widget tab
        {
            WidgetFragment widgetFragment = WidgetFragment.newInstance(position);
            return widgetFragment;
        }
        else if (position == 2)// Location & Weather tab
        {
            WeatherFragment weatherFragment = WeatherFragment.newInstance(position);
            return weatherFragment;
        }
        else if (position == 3)// Appearance tab
        {
            AppearanceFragment appearanceFragment = AppearanceFragment.newInstance(position);
            return appearanceFragment;
        }

        return null; //does not happen
    }
    @Override
    public final CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 throw ArrayIndexOutOfBoundsException here.
        return tabtitles[position];
    }
}
