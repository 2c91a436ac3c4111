/*
 * Checks, under Robolectric, that a fully set-up MessageError activity shows the package-not-found
 * message in its messageText view.
 */
package upper.duper.widget.shortcut.lib;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import upper.duper.widget.metro.clock.R;

/** The screen a widget tap opens when the chosen clock app is gone. */
@RunWith(RobolectricTestRunner.class)
public class MessageErrorTest {

	@Test
	public void showsPackageNotFound() {
		// setup() drives create, start and resume, so the layout exists before findViewById.
		MessageError screen = Robolectric.buildActivity(MessageError.class).setup().get();

		assertEquals("Package not found / already uninstalled.",
				((TextView) screen.findViewById(R.id.messageText)).getText().toString());
	}
}
