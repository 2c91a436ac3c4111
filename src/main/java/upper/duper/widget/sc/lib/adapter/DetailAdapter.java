package upper.duper.widget.sc.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import upper.duper.widget.metro.clock.R;
import upper.duper.widget.shortcut.lib.ClockPackages;
import upper.duper.widget.shortcut.lib.ViewIds;

/** 
 * The ArrayAdapter for the Detail Dialog List View
 * @see DetailItem
 * @see android.widget.ArrayAdapter
 * @see java.util.List
 */
public final class DetailAdapter extends ArrayAdapter<DetailItem>
{
    Context context;
    int layoutResId;
	
    /**
     * Constructs a new ArrayAdapter with the given context
     * and list of items found within the passed items list,
     * and linking the specified layout to each DetailItem
     * 
     * @param context 		activity context used to inflate the rows
     * @param items   		list of items to display
     */
    public DetailAdapter(Context context, List<DetailItem> items) 
	{
        super(context, R.layout.sc_detail, items);
        // getView casts this context to Activity, so the adapter must be built with an Activity
        // context or every row throws.
        this.context = context;
        this.layoutResId = R.layout.sc_detail;
	}

    /**
     * Gets a view with the clock details in a list.
     * 
     * @param  position specifies the position in the list
     * @param  convertView recycled view, not reused here
     * @param  parent the view group the row is inflated into
     * @return view returns a view with clock details in a list form
     */	
	@Override
	public final View getView(final int position, final View convertView, 
							final ViewGroup parent) 
	{ 
		//inflate a fresh row for the list
		View view = ((Activity) this.context).getLayoutInflater()
											 .inflate(layoutResId, parent, false);
		
		//the values to be shown in this row
		final DetailItem item = this.getItem(position);

		// These ids must exist in the sc_detail layout; a missing one yields null and the calls
		// below throw.
		final TextView title = (TextView) view.findViewById(ViewIds.appNameTextId);
		final TextView desc = (TextView) view.findViewById(ViewIds.packageNameTextId);
		final ImageView imageview = (ImageView) view.findViewById(ViewIds.shortcutIconId);
		
		title.setText(item.title);
		// A null value compares unequal below, so its row hides the icon; the comparison ignores
		// case.
		desc.setText(item.value);
		
		//show the icon only on the row whose value matches the current clock package
		if(ClockPackages.getClockPackage(view.getContext()).equalsIgnoreCase(item.value))
			imageview.setVisibility(View.VISIBLE);
		else
			imageview.setVisibility(View.GONE);
		
        // A new row is inflated on every call, so convertView is never reused.
        return view;
    }
}
