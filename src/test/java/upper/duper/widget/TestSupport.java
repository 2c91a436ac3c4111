/*
 * Gives tests control over the network, task threading, the main looper and location without
 * changing app code. The app reads its weather server url from the yql.url system property.
 * Robolectric shadows replace AsyncTask execution, looper timing and the location manager.
 */
package upper.duper.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import weatherstub.WeatherStub;

/**
 * Small static helpers shared by the tests.
 * <ul>
 * <li>{@code useStub()}: starts the weather stand-in (stubs/weatherstub) once per JVM, points the
 * app at it (system property yql.url) and returns that url. Call it in {@code @Before}.</li>
 * <li>{@code serverDown()}: points yql.url at a closed port until the next {@code useStub()}.</li>
 * <li>{@code inlineTasks()}: AsyncTask.execute runs doInBackground at once on the calling thread.
 * Robolectric resets this after each test, so call it in {@code @Before}.</li>
 * <li>{@code idle()}: runs what is queued on the main looper, e.g. onPostExecute.</li>
 * <li>{@code fixAt(lat, lng)}: the stand-in location provider: GPS on, with that last known fix.</li>
 * </ul>
 */
public final class TestSupport {

	public static String useStub() {
		// Kept in a system property, not a field: each Robolectric sandbox has its own copy of
		// this class, but the JVM and its running stub are shared.
		String url = System.getProperty("weatherstub.url");
		if (url == null) {
			url = WeatherStub.start().url();
			System.setProperty("weatherstub.url", url);
		}
		System.setProperty("yql.url", url);
		return url;
	}

	public static void serverDown() {
		// Port 1 on the loopback address normally has no listener, so fetches fail to connect.
		System.setProperty("yql.url", "http://127.0.0.1:1/v1/public/yql?q=");
	}

	public static void inlineTasks() {
		// Runnable::run is an executor that runs each task on the calling thread before execute
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void fixAt(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider has to be enabled as well as given a fix.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current time rather than left at 0.
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}
}
