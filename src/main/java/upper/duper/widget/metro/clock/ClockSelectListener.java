/*
 * Handles a tap on a row of the clock-app picker dialog. It saves the chosen row's position,
 * title, package and class name to the private "USER_PREF" preferences, redraws every placed
 * widget of the MetroClockActivity provider, closes the dialog and refreshes the clock label on
 * the config screen.
 */
package upper.duper.widget.metro.clock;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import upper.duper.widget.shortcut.lib.ClockPackages;
import upper.duper.widget.sc.lib.adapter.DetailItem;

final class ClockSelectListener implements AdapterView.OnItemClickListener {
    final MetroClockConfig config;
    final AlertDialog dialog;

    ClockSelectListener(MetroClockConfig weatherGlanceConfig, AlertDialog dialog) {
        config = weatherGlanceConfig;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {

        // The row's DetailItem fields map to preferences this way: title to "clock_name", value to
        // "clock_package" and key to "clock_class_name".
        DetailItem item = (DetailItem) parent.getItemAtPosition(position);

        SharedPreferences.Editor editor = view.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        // Only the list index is saved under this key, so a picker shown later in a different
        // order would point at another app.
        editor.putInt("widget_shortcut_clock", position);
        // commit writes synchronously, so every value is stored before the widget refresh further
        // down starts.
        editor.commit();

        //Store Clock App name
        String clockAppName = item.title;
        SharedPreferences.Editor name = view.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        name.putString("clock_name", clockAppName);
        name.commit();

        //Store Clock App package name
        String clockAppPackage = item.value;
        SharedPreferences.Editor pkg = view.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        pkg.putString("clock_package", clockAppPackage);
        pkg.commit();

        //Store Clock activity/class name
        String clockAppClassName = item.key;
        SharedPreferences.Editor cname = view.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        cname.putString("clock_class_name", clockAppClassName);
        cname.commit();

        //Refresh Widget
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
        final ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
        // These are the IDs of widgets of this provider that are currently placed; when none are
        // placed the update call is skipped.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (appWidgetIds.length > 0) {
            // A fresh provider instance is called directly instead of sending an update broadcast,
            // so the redraw happens here on the calling thread.
            new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
        }

        dialog.dismiss();
        // The label is a static view on MetroClockConfig, and its text is read back through
        // ClockPackages from the stored preferences.
        MetroClockConfig.shortcutClockText.setText(ClockPackages.getClockName(view.getContext()));
    }
}
