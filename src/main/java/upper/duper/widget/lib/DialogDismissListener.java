/*
 * Click listener that dismisses the AlertDialog it was built with; WeatherUtils.showMessageDialog
 * attaches it to the dialog's button.
 */
package upper.duper.widget.lib;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	final AlertDialog dialog;

	DialogDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
