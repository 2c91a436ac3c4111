package upper.duper.widget.lib.weather;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Cancels the location search task when its progress dialog is cancelled.
 *
 */
final class LocationSearchCancelListener implements DialogInterface.OnCancelListener{
    
    /** The task. */
    final LocationSearchTask task;

    /**
     * Instantiates a new location search cancel listener.
     *
     * @param task the task
     */
    LocationSearchCancelListener(LocationSearchTask task){
        // Held so that onCancel can cancel this task.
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
        // thread if the search is in progress.
        if(this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
            this.task.cancel(true);
    }
}
