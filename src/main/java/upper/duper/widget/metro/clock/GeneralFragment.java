/*
 * A single page of the configuration pager, created by ConfigPagerAdapter for position 0, that
 * only inflates the general layout.
 */
package upper.duper.widget.metro.clock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class GeneralFragment extends Fragment {
    /**
     * The page index goes into the arguments bundle, which survives recreation through the public
     * no-argument constructor.
     */
    public static GeneralFragment newInstance(int page) {
        GeneralFragment fragment = new GeneralFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        fragment.setArguments(args);
        return fragment;
    }
    public GeneralFragment() {}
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

        // Unlike the other tabs, no MetroClockConfig setup runs on this view.
        View generalTab = inflater.inflate(R.layout.metro_clock_config_general, container, false);

        return generalTab;
    }
}
