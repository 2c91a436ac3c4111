package upper.duper.widget.lib.weather;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Class that cancels the AsyncTask when its progress dialog is cancelled
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {

    final WeatherTask task;

    TaskCancelListener(WeatherTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {

        // A finished task is left alone; otherwise cancel(true) also interrupts a lookup still in
        // progress.
        if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) {
            this.task.cancel(true);
        }
    }
}
