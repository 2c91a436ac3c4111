/*
 * A single page of the configuration pager, created by ConfigPagerAdapter for position 2, that
 * inflates the location and weather layout and passes it to MetroClockConfig for setup.
 */
package upper.duper.widget.metro.clock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class WeatherFragment extends Fragment {
    /**
     * Storing the index in arguments keeps it across recreation through the public no-argument
     * constructor.
     */
    public static WeatherFragment newInstance(int page) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        fragment.setArguments(args);
        return fragment;
    }
    public WeatherFragment() {}
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
    }
    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the pager.
        View weatherTab = inflater.inflate(R.layout.metro_clock_config_weather, container, false);

        // MetroClockConfig.initDisplay gets this freshly inflated view before the tab is returned.
        MetroClockConfig.initDisplay(weatherTab);

        return weatherTab;
    }
}
