/*
 * Maps the detail screen's date-pattern and refresh-message strings to their R.string resource
 * ids, so callers can resolve them through getResources().getString.
 */
package upper.duper.widget.a;

import upper.duper.widget.metro.clock.R;

/**
 * String ids for the detail screen's date patterns and refresh messages.
 */
public final class StringIds {
	public static final int dateFormat = R.string.date_format;
	public static final int weekdayFormat = R.string.weekday_format;
	public static final int errorMessage = R.string.error_message;
	public static final int locationLookupFailed = R.string.location_lookup_failed;
	public static final int weatherUpdateFailed = R.string.weather_update_failed;
	public static final int weatherUpdated = R.string.weather_updated;
}
