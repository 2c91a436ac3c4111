package upper.duper.widget.lib.weather;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Cancels the geo name task when its progress dialog is cancelled.
 *
 */
final class GeoNameCancelListener implements DialogInterface.OnCancelListener{
    
    /** The task. */
    final GeoNameTask task;

    /**
     * Instantiates a new geo name cancel listener.
     *
     * @param task the task
     */
    GeoNameCancelListener(GeoNameTask task){
        this.task = task;
    }

    /**
     * On cancel.
     *
     * @param dialog the dialog
     */
    @Override
    public final void onCancel(DialogInterface dialog){
        // Only a pending or running task is cancelled. cancel(true) also interrupts the worker
        // thread if doInBackground is in progress.
        if(this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
            this.task.cancel(true);
    }
}
