/*
 * Routes the consent dialog's answer into WeatherConfig, and relies on ensureLocationPermission to
 * store "is_permission_ok" in USER_PREF before that flag is read back.
 */
package upper.duper.widget.lib;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Answers the background-location consent dialog of WeatherConfig: Agree goes on to the permission
 * requests, or to the follow lookup when both are already granted; Disagree unticks follow location.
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
			// Already granted: the flag is now stored, so go on with the lookup as a ticked box does.
			if (config.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("is_permission_ok", false)) {
				config.onClickFollowLocation(WeatherConfig.followLocationCheck);
			}
		} else {
			// followLocationCheck is static on WeatherConfig, so any button other than the
			// positive one, neutral included, unticks that shared box.
			WeatherConfig.followLocationCheck.setChecked(false);
		}
	}

}
