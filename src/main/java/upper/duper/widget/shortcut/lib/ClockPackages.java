/*
 * Gives the stored clock choice and a list of installed clock-like launcher apps for a picker. The
 * stored package and name are strings in the same USER_PREF file as the int settings, and each
 * reads "N/A" when unset. listClockLaunchers asks the package manager for every launcher activity,
 * keeps those whose package or class name looks clock-related, and returns DetailItem entries led
 * by a "None" choice. isPackageInstalled checks whether a given package still exists.
 */
package upper.duper.widget.shortcut.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import upper.duper.widget.sc.lib.adapter.DetailItem;

public final class ClockPackages
{
    public ClockPackages()
    {
    }

    public static String getClockPackage(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String package_name = pref.getString("clock_package", "N/A");
        return package_name;
    }

    public static boolean isPackageInstalled(Context c, String packagename)
    {
        boolean isinstalled = true;
        PackageManager pm = c.getPackageManager();
        try
        {
            // Only a missing package counts as not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        }
        catch(PackageManager.NameNotFoundException nnfe)
        {
            isinstalled = false;
        }
        return isinstalled;
    }

    public static String getClockName(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String clock_name = pref.getString("clock_name", "N/A");
        return clock_name;
    }

    public static List listClockLaunchers(Context c)
    {
        List clock_names = new ArrayList();
        // The first entry is always this "None" choice, so the returned list is never empty, even
        // when no launcher matches.
        DetailItem none = new DetailItem();
        none.title = "None";
        none.value = " - ";
        none.key = " - ";
        clock_names.add(none);
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = c.getPackageManager();
        List<ResolveInfo> apps_list = pm.queryIntentActivities(main, 0);
        if(!apps_list.isEmpty())
        {
            for(ResolveInfo ril : apps_list)
            {
                // Matching lowercases both names first, so "Clock" or "ALARM" anywhere counts, and
                // two further full package names are also accepted as substrings. An app with
                // several matching launcher activities appears once per activity, in the order the
                // query returned them.
                if(!ril.activityInfo.packageName.toLowerCase().contains("clock") &&
                        !ril.activityInfo.name.toLowerCase().contains("clock") &&
                        !ril.activityInfo.packageName.toLowerCase().contains("alarm") &&
                        !ril.activityInfo.name.toLowerCase().contains("alarm") &&
                        !ril.activityInfo.packageName.toLowerCase().contains("com.sonyericsson.organizer") &&
                        !ril.activityInfo.name.toLowerCase().contains("com.sonyericsson.organizer") &&
                        !ril.activityInfo.packageName.toLowerCase().contains("ch.bitspin.timely") && 
                        !ril.activityInfo.name.toLowerCase().contains("ch.bitspin.timely"))
                    continue;
                PackageManager packman = c.getPackageManager();
                ApplicationInfo applicationInfo = null;
                try
                {
                    applicationInfo = packman.getApplicationInfo(ril.activityInfo.packageName, 0);
                }
                catch(PackageManager.NameNotFoundException nnfe) { }
                DetailItem di = new DetailItem();
                di.title = packman.getApplicationLabel(applicationInfo).toString();
                // key holds the activity's class name and value its package, while title is the
                // app's label rather than the activity's.
                di.key = ril.activityInfo.name;
                di.value = ril.activityInfo.packageName;
                clock_names.add(di);
            }

        }
        return clock_names;
    }
}
