/*
 * Static helpers shared by the widget screens. They map a weather condition code to an icon
 * resource, show a custom message dialog closed by its own button, keep int settings in the
 * private "USER_PREF" preferences file, and trim dates. Each preference setter writes a key that
 * its matching getter reads back, with 0 as the default. The icon map is filled once when the
 * class loads and is the only state held.
 */
package upper.duper.widget.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import upper.duper.widget.a.IconIds;
import upper.duper.widget.a.LayoutIds;
import upper.duper.widget.a.ViewIds;

public final class WeatherUtils {

	// Weather condition code -> icon resource
	public static final Map weatherIcons;
	static {
		// Keys are autoboxed Integers and values are icon ids, so lookups need an Integer key.
		// Codes 0 through 47 and 3200 are present, and any other code yields null. The map is a
		// raw, mutable HashMap filled only here.
		weatherIcons = new HashMap();
		weatherIcons.put(0, IconIds.conditionIcon0);
		weatherIcons.put(1, IconIds.conditionIcon1);
		weatherIcons.put(2, IconIds.conditionIcon2);
		weatherIcons.put(3, IconIds.conditionIcon3);
		weatherIcons.put(4, IconIds.conditionIcon4);
		weatherIcons.put(5, IconIds.conditionIcon5);
		weatherIcons.put(6, IconIds.conditionIcon6);
		weatherIcons.put(7, IconIds.conditionIcon7);
		weatherIcons.put(8, IconIds.conditionIcon8);
		weatherIcons.put(9, IconIds.conditionIcon9);
		weatherIcons.put(10, IconIds.conditionIcon10);
		weatherIcons.put(11, IconIds.conditionIcon11);
		weatherIcons.put(12, IconIds.conditionIcon12);
		weatherIcons.put(13, IconIds.conditionIcon13);
		weatherIcons.put(14, IconIds.conditionIcon14);
		weatherIcons.put(15, IconIds.conditionIcon15);
		weatherIcons.put(16, IconIds.conditionIcon16);
		weatherIcons.put(17, IconIds.conditionIcon17);
		weatherIcons.put(18, IconIds.conditionIcon18);
		weatherIcons.put(19, IconIds.conditionIcon19);
		weatherIcons.put(20, IconIds.conditionIcon20);
		weatherIcons.put(21, IconIds.conditionIcon21);
		weatherIcons.put(22, IconIds.conditionIcon22);
		weatherIcons.put(23, IconIds.conditionIcon23);
		weatherIcons.put(24, IconIds.conditionIcon24);
		weatherIcons.put(25, IconIds.conditionIcon25);
		weatherIcons.put(26, IconIds.conditionIcon26);
		weatherIcons.put(27, IconIds.conditionIcon27);
		weatherIcons.put(28, IconIds.conditionIcon28);
		weatherIcons.put(29, IconIds.conditionIcon29);
		weatherIcons.put(30, IconIds.conditionIcon30);
		weatherIcons.put(31, IconIds.conditionIcon31);
		weatherIcons.put(32, IconIds.conditionIcon32);
		weatherIcons.put(33, IconIds.conditionIcon33);
		weatherIcons.put(34, IconIds.conditionIcon34);
		weatherIcons.put(35, IconIds.conditionIcon35);
		weatherIcons.put(36, IconIds.conditionIcon36);
		weatherIcons.put(37, IconIds.conditionIcon37);
		weatherIcons.put(38, IconIds.conditionIcon38);
		weatherIcons.put(39, IconIds.conditionIcon39);
		weatherIcons.put(40, IconIds.conditionIcon40);
		weatherIcons.put(41, IconIds.conditionIcon41);
		weatherIcons.put(42, IconIds.conditionIcon42);
		weatherIcons.put(43, IconIds.conditionIcon43);
		weatherIcons.put(44, IconIds.conditionIcon44);
		weatherIcons.put(45, IconIds.conditionIcon45);
		weatherIcons.put(46, IconIds.conditionIcon46);
		weatherIcons.put(47, IconIds.conditionIcon47);
		weatherIcons.put(3200, IconIds.conditionIcon3200);
	}

	public static void showMessageDialog(Context ctx, String message) {
		// The dialog's view is dialogLayout inflated with no parent, and the message is put into
		// its dialogMessage TextView before the dialog is built.
		View layout = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.dialogLayout, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(message);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setView(layout);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The button is wired after show. This works because layout is the same view object placed
		// in the dialog, and the listener needs the created dialog, so it cannot be set before
		// create.
		Button button = (Button) layout.findViewById(ViewIds.dialogButton);
		button.setOnClickListener(new DialogDismissListener(dialog));
	}

	/**
	 * Saves the follow location setting in shared preferences.
	 * 
	 * @param id the setting value
	 * @param context the context
	 */
	public static void setFollowLocation(int id, Context context) {
		// All four preference methods use this file name and MODE_PRIVATE, so changing it in one
		// place alone would make the getter read a different file. commit writes synchronously,
		// and its boolean result is ignored.
		SharedPreferences pref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("follow_location", id);
		edit.commit();
	}

	/**
	 * Gets the follow location setting from shared preferences.
	 * 
	 * @param context the context
	 * @return the saved setting, 0 if none
	 */
	public static int getFollowLocation(Context context) {
		SharedPreferences pref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		return pref.getInt("follow_location", 0);
	}

	/**
	 * Stores the temperature unit. GeoResultHandler maps 1 to "f" and any other value to "c".
	 */
	public static void setTempUnit(int id, Context context) {
		// The key "user_temp_unit" here and in getTempUnit must stay identical.
		SharedPreferences pref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("user_temp_unit", id);
		edit.commit();
	}

	/**
	 * Reads the temperature unit stored by setTempUnit.
	 */
	public static int getTempUnit(Context context) {
		SharedPreferences pref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		// Returns 0 when never set, which GeoResultHandler treats as Celsius.
		return pref.getInt("user_temp_unit", 0);
	}

	/**
	 * Reduces a date like "05 Mar 2014" to "05". Month names parse in English, as the service
	 * sends them, and unparseable input is returned unchanged.
	 */
	public static String formatDayOfMonth(String date) {
		// Locale.US lets English month abbreviations parse under any device locale. Example: "7
		// Jan 2015" parses leniently, and sdf1 formats it back as "07".
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
		// Both formatters are created per call, so no SimpleDateFormat instance is shared across
		// threads.
		try {
			// parse reads from the start of the string and ignores trailing text, so "05 Mar 2014
			// 10:00" still yields "05".
			date = sdf1.format(sdf.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
