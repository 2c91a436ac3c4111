package upper.duper.widget.lib;

import android.content.DialogInterface;

/**
 * Answers the background-location consent dialog of WeatherConfig: Agree goes on to the permission
 * requests, Disagree unticks follow location.
 */
final class LocationConsentListener implements DialogInterface.OnClickListener {

	final WeatherConfig config;

	LocationConsentListener(WeatherConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			config.ensureLocationPermission();
		} else {
			WeatherConfig.followLocationCheck.setChecked(false);
		}
	}

}
