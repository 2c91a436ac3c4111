/*
 * A settings hub screen: three click handlers each open a separate settings screen (appearance,
 * widget, weather), and onCreate inflates the layout and attaches store-page addresses to two text
 * views as tags.
 */
package upper.duper.widget.metro.clock;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import upper.duper.widget.general.GeneralLinks;

public class Conf extends GeneralLinks {
	
	
	/**
	 * The View argument is unused; each handler only starts its target activity from the
	 * application context, and the public void (View) signature is the one a layout's
	 * android:onClick attribute needs.
	 */
	public void onClickGoToAppearance(View view) {
		startActivity(new Intent(getApplicationContext(), ConfAppearance.class));
	}
	
	public void onClickGoToWidget(View view) {
		startActivity(new Intent(getApplicationContext(), ConfWidget.class));
	}
	
	public void onClickGoToWeather(View view) {
		startActivity(new Intent(getApplicationContext(), ConfWeather.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The addresses are set as view tags, not as visible text; the first is built from the
		// running package name, so it follows whichever package this is installed as.
		setContentView(R.layout.conf);
	    
		((TextView)findViewById(R.id.tvRating)).setTag("https://play.google.com/store/apps/details?id=" + getPackageName());
		((TextView)findViewById(R.id.tvBuyFullVersion)).setTag("https://play.google.com/store/apps/details?id=upper.duper.widget.metro.clock.full");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	 {
	     super.onConfigurationChanged(newConfig);
	 }
	 
}
