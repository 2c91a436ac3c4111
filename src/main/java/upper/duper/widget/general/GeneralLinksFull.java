/*
 * The same link screen as GeneralLinks without the upgrade link, inflating general_links_full
 * instead. Each handler builds an Intent and starts it. The rating target is read from the string
 * tag of tvRating in that layout, while the email and privacy targets are fixed in code.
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

public class GeneralLinksFull extends Activity
{
  public void onClickEmailUs(View view)
  {
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
        "mailto", "contact@widgets.example", null));
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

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
    // The lookup searches the activity's whole layout, not the clicked view, so general_links_full
    // must contain tvRating with a string tag.
    TextView tv = (TextView) findViewById(R.id.tvRating);
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse((String)tv.getTag()));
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
    // This must run before setContentView, as window features cannot be requested once content is
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.general_links_full);
  }
}
