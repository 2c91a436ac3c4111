/*
 * Shows a message as a Toast.LENGTH_LONG toast in the given context.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages from the settings screens.
 */
public final class ToastUtil
{
  public static void showToast(Context context, String message)
  {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }
}
