package upper.duper.widget.lib.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import upper.duper.widget.lib.callback.GeoLookupListener;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.callback.SearchListener;
import upper.duper.widget.lib.geo.WeatherDataHelper;

/**
 * The Class LocationSearchTask.
 */
public final class LocationSearchTask extends AsyncTask {

    /** The search query. */
    private String searchQuery = "";

    /** The search client. */
    private WeatherDataHelper searchClient = new WeatherDataHelper();

    /** The context. */
    private Context context;

    /** The geo lookup listener. */
    private GeoLookupListener geoListener;

    /** The progress dialog. */
    private ProgressDialog progressDialog;

    /** The silent. */
    private boolean silent;

    /** The running. */
    private boolean running = true;

    /** The search listener. */
    private SearchListener searchListener;

    /**
     * Receives the search result list, or null when the search failed or was skipped.
     */
    private ResultCallback resultCallback;

    /**
     * Instantiates a new location search task.
     *
     * @param context           the context
     * @param resultCallback    the resultcallback
     * @param geoListener       the geo lookup listener
     * @param searchListener    the search listener
     */
    public LocationSearchTask(Context context, GeoLookupListener geoListener, SearchListener searchListener, ResultCallback resultCallback){
        // constructor
        this.context      = context;
        // Always false for this task, so the progress dialog is always shown and then dismissed on
        // finish or cancel.
        this.silent       = false;
        this.geoListener    = geoListener;
        this.searchListener = searchListener;
        this.resultCallback = resultCallback;
    }

    /**
     * Search.
     *
     * @param objectArgs the object args
     *
     * @return the array list
     */
    private ArrayList search(Object... objectArgs){
        // doInBackground
        ArrayList arrayList = null;
        // A single attempt: if the search throws, the error is logged and the result stays null.
        if(this.running && !this.isCancelled()){
            // The arguments must be a Context followed by a String query. A wrong type fails here,
            // outside the try, and ends the task with an exception.
            this.context = (Context) objectArgs[0];
            this.searchQuery= (String) objectArgs[1];
            try{
                arrayList = WeatherDataHelper.searchPlaces(this.searchQuery);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Dismiss dialog.
     */
    private void dismissDialog(){
        // dismiss Progress Dialog
        try{
            if(this.progressDialog != null && this.progressDialog.isShowing()){
                this.progressDialog.dismiss();
            }
        }catch(IllegalArgumentException e){
            ; // fail silently
        }catch(Exception e){
            ; // fail silently
        }finally{
            this.progressDialog = null;
        }
    }

    /**
     * Do in background.
     *
     * @param objectArgs the object args
     *
     * @return the object
     */
    @Override
    protected final Object doInBackground(Object[] objectArgs){
        // Runs on a worker thread, so it must not touch the dialog or other UI.
        return this.search(objectArgs);
    }

    /**
     * On cancelled.
     */
    @Override
    protected final void onCancelled(){
        super.onCancelled();
        if(!this.silent)
            dismissDialog();
        // Once cleared, any later call to search skips the request and returns null.
        this.running = false;
    }

    /**
     * On post execute.
     *
     * @param object the object
     */
    @Override
    protected final void onPostExecute(Object object){
        ArrayList arrayList = ((ArrayList) object);
        super.onPostExecute(arrayList);
        if(!this.silent)
            dismissDialog();
        // The list may be null, so callers must check it before use.
        resultCallback.onResult(arrayList);

    }

    /**
     * On pre execute.
     */
    @Override
    protected final void onPreExecute(){
        super.onPreExecute();
        if(!this.silent){
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage("Searching Available Location...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            // Cancelling the dialog cancels the search task.
            this.progressDialog.setOnCancelListener(new LocationSearchCancelListener(this));
            this.progressDialog.show();
        }
    }
}
