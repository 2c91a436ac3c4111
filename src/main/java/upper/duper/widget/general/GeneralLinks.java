/*
 * Screen of outbound links: each public method takes the clicked View, builds an Intent and passes
 * it to startActivity. The upgrade and rating targets are read from string tags on TextViews in
 * the general_links layout, so changing those links means changing the tags; the email and privacy
 * targets are fixed in code.
 */
package upper.duper.widget.general;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import upper.duper.widget.metro.clock.R;

public class GeneralLinks extends Activity
{
  public void onBuyFullVersion(View view)
  {
    // The tag is cast to String, so the layout must give tvBuyFullVersion a string tag holding a
    // parseable URI; the clicked view itself is not used.
    TextView tv = (TextView) findViewById(R.id.tvBuyFullVersion);
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse((String)tv.getTag()));
    startActivity(browserIntent);
  }

  public void onClickEmailUs(View view)
  {
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
        "mailto", "contact@widgets.example", null));
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

    // createChooser makes the system show an app picker titled Email Us instead of going straight
    // to a saved default mail app.
    startActivity(Intent.createChooser(emailIntent, "Email Us"));
  }

  public void onClickPrivacyPolicy(View view)
  {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://widgets.example/p/privacy-policy.html"));
    startActivity(browserIntent);
  }

  public void onClickRating(View view)
  {
    TextView tv = (TextView) findViewById(R.id.tvRating);
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse((String) tv.getTag()));
    startActivity(browserIntent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features have to be requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.general_links);
  }
}
