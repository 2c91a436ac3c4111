/*
 * Lists refresh-interval labels, one freshly inflated row each, and ticks the row whose position
 * equals the stored auto_refresh_duration value.
 */
package upper.duper.widget.metro.clock.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.settings.PrefsHelper;

public final class RefreshIntervalAdapter extends ArrayAdapter
{

    public RefreshIntervalAdapter(Context context, String[] items)
    {
        super(context, R.layout.gen_detail, items);
        this.context = context;
        layoutId = R.layout.gen_detail;
        this.items = items;
    }

    public final View getView(int pos, View view, ViewGroup parent)
    {
        // The constructor's context must be an Activity or this cast throws; the passed view is
        // ignored and a new row is inflated on every call.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        view = inflater.inflate(layoutId, parent, false);
        TextView textAutoRefreshDuration = (TextView)view.findViewById(R.id.textGeneral);
        ImageView tick = (ImageView)view.findViewById(R.id.ivTick);
        textAutoRefreshDuration.setText(items[pos]);
        // Read once per row; an unset value reads 0 and ticks the first row, while a stored 2
        // ticks the third.
        int isChecked = PrefsHelper.getAutoRefreshDuration(view.getContext());
        if(isChecked == pos)
            tick.setVisibility(View.VISIBLE);
        else
            tick.setVisibility(View.GONE);
        return view;
    }

    Context context;
    int layoutId;
    String items[];
}
