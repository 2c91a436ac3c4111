/*
 * An expandable-list child-click listener that keeps a reference to the config activity and never
 * handles the click itself.
 */
package upper.duper.widget.metro.clock;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickNoOpListener implements ExpandableListView.OnChildClickListener {
    final MetroClockConfig config;

    ChildClickNoOpListener(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }

    @Override
    public boolean onChildClick(
            final ExpandableListView parent,
            final View view,
            final int groupPosition,
            final int childPosition,
            final long id) {
        // Returning false tells the list the click was not consumed, so its default child-click
        // handling still runs.
        return false;
    }
}
