/*
 * Handles a tap on a row of the auto-refresh dialog. It saves the chosen row's position, redraws
 * placed widgets of the provider, marks the config result OK, closes the dialog and refreshes the
 * config display.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class RefreshDurationListener implements AdapterView.OnItemClickListener {
    final MetroClockConfig config;
    final AlertDialog dialog;

    RefreshDurationListener(MetroClockConfig weatherGlanceConfig, AlertDialog dialog) {
        config = weatherGlanceConfig;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {

        // Store the duration choice.
        SharedPreferences.Editor editor = view.getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        // The list position is stored as-is, so the dialog's row order defines what each stored
        // value means.
        editor.putInt("auto_refresh_duration", position);
        editor.commit();

        //Refresh Widget
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view.getContext().getApplicationContext());
        final ComponentName thisWidget = new ComponentName(view.getContext(), MetroClockActivity.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // With no placed widgets, nothing is redrawn, but the steps that follow still run.
        if (appWidgetIds.length > 0) {
            new MetroClockActivity().onUpdate(view.getContext(), appWidgetManager, appWidgetIds);
        }

        config.setResult(Activity.RESULT_OK);
        dialog.dismiss();
        // false is passed through to MetroClockConfig.updateDisplay after the dialog is gone.
        MetroClockConfig.updateDisplay(view.getContext(), false);
    }
}
