/*
 * Activity that shows a fixed package-not-found message in a window without a title bar.
 */
package upper.duper.widget.shortcut.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class MessageError extends Activity{
	private TextView messageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.messageLayoutId);

		messageView = (TextView)findViewById(ViewIds.messageTextId);
		messageView.setText("Package not found / already uninstalled.");
	}	
}
