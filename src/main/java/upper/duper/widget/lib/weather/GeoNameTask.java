package upper.duper.widget.lib.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import upper.duper.widget.lib.callback.GeoLookupListener;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.callback.SearchListener;
import upper.duper.widget.lib.geo.GeoLookup;
import upper.duper.widget.lib.geo.GeoResult;

/**
 * The Class GeoNameTask.
 */
public final class GeoNameTask extends AsyncTask {

    /** The latitude. */
    private double latitude = 0.0D;

    /** The longitude. */
    private double longitude = 0.0D;

    /** The latitude text. */
    private String latitudeText = "";

    /** The longitude text. */
    private String longitudeText = "";

    /** The lookup client. */
    private GeoLookup lookupClient = new GeoLookup();

    /** The context. */
    private Context context;

    /** The geo lookup listener. */
    private GeoLookupListener geoListener;

    /** The search listener. */
    private SearchListener searchListener;

    /** The progress dialog. */
    private ProgressDialog progressDialog;

    /** The silent. */
    private boolean silent;

    /** The running. */
    private boolean running = true;

    /** The log tag. */
    private String logTag = "TaskGetGeoNames";

    /**
     * Invoked from onPostExecute after every completed run, with null when nothing was found; a
     * cancelled task reaches onCancelled instead, so this callback is not called then.
     */
    private ResultCallback resultCallback;

    /**
     * Instantiates a new geo name task.
     *
     * @param context           the context
     * @param silent            the silent
     * @param resultCallback    the result callback
     * @param geoListener       the geo lookup listener
     * @param searchListener    the search listener
     */
    public GeoNameTask(Context context, boolean silent, GeoLookupListener geoListener, SearchListener searchListener, ResultCallback resultCallback){
        // constructor
        this.context      = context;
        this.silent       = silent;
        this.geoListener    = geoListener;
        this.searchListener = searchListener;
        this.resultCallback = resultCallback;
    }

    /**
     * Look up.
     *
     * @param objectArgs the object args
     *
     * @return the geo result
     */
    private GeoResult lookup(Object... objectArgs){
        // doInBackground
        GeoResult geoResult = null;
        // A lookup that throws ends the task with no result, as a pass over the same arguments
        // would fail the same way; a cancelled task does not start the lookup.
        while(this.running && !this.isCancelled()){
            // The arguments must be a Context, a Double latitude and a Double longitude, in that
            // order. A wrong type or a null Double fails here, outside the try, and ends the task
            // with an exception.
            this.context = (Context) objectArgs[0];
            this.latitude= (Double) objectArgs[1];
            this.longitude= (Double) objectArgs[2];
            // String.valueOf on a primitive double never yields null; 51.5 becomes "51.5", but
            // 0.0001 becomes "1.0E-4", and that exponent form is what the lookup receives.
            this.latitudeText= String.valueOf(this.latitude);
            this.longitudeText= String.valueOf(this.longitude);
            try{
                Log.d(logTag, "Lat: "+ this.latitudeText);
                Log.d(logTag, "Lng: "+ this.longitudeText);
                geoResult = (this.latitudeText != null && this.longitudeText != null) ? GeoLookup.lookup(this.latitudeText, this.longitudeText) : null;
                return geoResult;
            }catch(Exception e){
                e.printStackTrace();
                break;
            }
        }
        return geoResult;
    }

    /**
     * Dismiss dialog.
     */
    private void dismissDialog(){
        // dismiss Progress Dialog
        try{
            // Dismissal errors are swallowed. The reference is cleared in finally, so later calls
            // do nothing.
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
     */
    @Override
    protected final Object doInBackground(Object[] objectArgs){
        // Runs on a worker thread, so it must not touch the dialog or other UI.
        return lookup(objectArgs);
    }

    /**
     * On cancelled.
     */
    @Override
    protected final void onCancelled(){
        super.onCancelled();
        if(!this.silent)
            dismissDialog();
        // Cleared after the dialog is dismissed. The worker thread is only stopped at the next
        // loop check or by the interrupt from cancel(true).
        this.running = false;
    }

    /**
     * On post execute.
     *
     * @param object the object
     */
    @Override
    protected final void onPostExecute(Object object){
        // Null when the lookup produced no result.
        GeoResult geoResult = (GeoResult) object;
        super.onPostExecute(geoResult);

        if(!this.silent)
            dismissDialog();

        // Six keys are saved to "USER_PREF", each with its own synchronous commit. A failure
        // part-way leaves the earlier keys updated and the later ones unchanged.
        if(geoResult != null){
            String saveWoeId = geoResult.getWoeid();
            SharedPreferences.Editor woeidEditor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            woeidEditor.putString("geo_woeid", saveWoeId);
            woeidEditor.commit();

            String saveTzId = geoResult.getTzid();
            SharedPreferences.Editor tzidEditor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            tzidEditor.putString("geo_tzid", saveTzId);
            tzidEditor.commit();

            String saveGeoName = geoResult.getName();
            SharedPreferences.Editor nameEditor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            nameEditor.putString("geo_name", saveGeoName);
            nameEditor.commit();

            String country = geoResult.getCountry();
            SharedPreferences.Editor countryEditor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            countryEditor.putString("geo_country", country);
            countryEditor.commit();

            String locality_town = geoResult.getLocalityTown();
            SharedPreferences.Editor localityTownEditor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            localityTownEditor.putString("geo_locality_town", locality_town);
            localityTownEditor.commit();

            String locality_suburb = geoResult.getLocalitySuburb();
            SharedPreferences.Editor localitySubUrbEditor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            localitySubUrbEditor.putString("geo_locality_suburb", locality_suburb);
            localitySubUrbEditor.commit();

        }
        // Called whether or not a result was saved above, so callers must handle null.
        resultCallback.onResult(geoResult);

    }

    /**
     * On pre execute.
     */
    @Override
    protected final void onPreExecute(){
        super.onPreExecute();
        if(!this.silent){
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage("Getting Location...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            // Cancelling the dialog, for example with the back key, cancels the whole task.
            this.progressDialog.setOnCancelListener(new GeoNameCancelListener(this));
            this.progressDialog.show();
        }
    }
}
