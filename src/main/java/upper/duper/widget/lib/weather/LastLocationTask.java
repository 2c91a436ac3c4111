package upper.duper.widget.lib.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.util.List;

import upper.duper.widget.lib.callback.GeoLookupListener;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.callback.SearchListener;

/**
 * The Class LastLocationTask.
 */
public final class LastLocationTask extends AsyncTask {

    /** The location manager. */
    private LocationManager locationManager;

    /** The location listener. */
    private LocationListener locationListener;

    /** The context. */
    private Context context;

    /** The last location. */
    Location lastLocation= null;

    /** The providers. */
    private List providers;

    /** The geo lookup listener. */
    private GeoLookupListener geoListener;

    /** The search listener. */
    private SearchListener searchListener;

    /** The progress dialog. */
    private ProgressDialog progressDialog;

    /** The silent. */
    private boolean silent;

    /**
     * Receives the location already found in onPreExecute. When no location is found, onPreExecute
     * throws, so this callback is not reached.
     */
    private ResultCallback resultCallback;

    /**
     * Instantiates a new last location task.
     *
     * @param context           the context
     * @param silent            the silent
     * @param resultCallback    the result callback
     * @param geoListener       the geo lookup listener
     * @param searchListener    the search listener
     */
    public LastLocationTask(Context context, boolean silent, GeoLookupListener geoListener, SearchListener searchListener, ResultCallback resultCallback){
        // constructor
        this.context      = context;
        this.silent       = silent;
        this.geoListener    = geoListener;
        this.searchListener = searchListener;
        this.resultCallback = resultCallback;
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
     */
    @Override
    protected final Object doInBackground(Object[] objectArgs){
        // lastLocation is filled in onPreExecute on the calling thread before this runs, so the
        // background step only hands it on.
        return this.lastLocation;
    }

    /**
     * On cancelled.
     */
    @Override
    protected final void onCancelled(){
        super.onCancelled();
        if(!this.silent)
            dismissDialog();
        // Removes the updates requested in onPreExecute; locationManager and locationListener are
        // assigned there.
        this.locationManager.removeUpdates(this.locationListener);
    }

    /**
     * On post execute.
     *
     * @param object the object
     */
    @Override
    protected final void onPostExecute(Object object){
        Location location = (Location) object;
        super.onPostExecute(location);

        if(!this.silent)
            dismissDialog();
        // The location is found, so the updates requested in onPreExecute are removed, as on cancel.
        this.locationManager.removeUpdates(this.locationListener);

        // The dialog is dismissed first, so the callback may open new UI.
        resultCallback.onResult(location);

    }

    /**
     * On pre execute.
     */
    @Override
    protected final void onPreExecute(){
        super.onPreExecute();
        if(!this.silent){
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage("Detecting Last Known Location...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(new LastLocationCancelListener(this));
            this.progressDialog.show();
        }

        if(this.isCancelled())
            this.locationManager.removeUpdates(this.locationListener);
        try{
            // Any failure here leaves the manager null, which ends in the exception at the bottom
            // of this method.
            this.locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }catch(Exception e){
            e.printStackTrace();
            this.locationManager = null;
        }
        if(this.locationManager != null){
            this.locationListener = new IdleLocationListener(this); // no-operation listener
            // GPS updates are requested at most every 1800000 ms (30 minutes) and 1000 m. Network
            // updates are requested at most every 600000 ms (10 minutes) and 1000 m.
            if(this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) // request updates from gps if it is enabled, else from the network
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000, 1000, this.locationListener);
            else
                this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 1000, this.locationListener);
            // The enabled providers are searched from the last entry to the first, and the first
            // non-null last known location wins.
            this.providers = this.locationManager.getProviders(true); // enabled providers only
            // go through the providers backwards until one has a last known location
            for(int i=this.providers.size()-1; i>=0; i--){
                this.lastLocation = this.locationManager.getLastKnownLocation((String) this.providers.get(i));
                if(this.lastLocation != null)
                    break;
            }
            // Thrown from onPreExecute on the thread that called execute(), so it propagates to
            // that caller and doInBackground never runs.
            if(this.lastLocation == null)
                throw new RuntimeException("Location is not detected. Please check your Location Setting."); // no provider had a last known location
        }else
            throw new RuntimeException("Location is not detected. Please check your Location Setting."); // location manager is unavailable
    }
}
