/*
 * A list item-click listener with an empty body that holds a reference to the config activity.
 */
package upper.duper.widget.metro.clock;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickNoOpListener implements AdapterView.OnItemClickListener {
    final MetroClockConfig config;

    ItemClickNoOpListener(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }

    /**
     * Clicks reach this method and do nothing.
     */
    @Override
    public void onItemClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {
    }
}
