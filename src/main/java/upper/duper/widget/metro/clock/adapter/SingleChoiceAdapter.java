/*
 * Lists string options, one inflated row each, with the tick shown only on the first row whatever
 * is stored or chosen.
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

public final class SingleChoiceAdapter extends ArrayAdapter
{

    public SingleChoiceAdapter(Context context, String[] items)
    {
        super(context, R.layout.gen_detail, items);
        this.context = context;
        layoutId = R.layout.gen_detail;
        this.items = items;
    }

    public final View getView(int pos, View view, ViewGroup parent)
    {
        // The constructor's context must be an Activity or this cast throws; a fresh row is
        // inflated on every call and the passed view is ignored.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        view = inflater.inflate(layoutId, parent, false);
        TextView textView = (TextView)view.findViewById(R.id.textGeneral);
        ImageView tick = (ImageView)view.findViewById(R.id.ivTick);
        textView.setText(items[pos]);
        // Position 0 is ticked on every call, so the tick never moves to another row.
        if(pos == 0)
            tick.setVisibility(View.VISIBLE);
        else
            tick.setVisibility(View.GONE);
        return view;
    }

    Context context;
    int layoutId;
    String items[];
}
