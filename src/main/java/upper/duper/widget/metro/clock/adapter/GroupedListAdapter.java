/*
 * Feeds an expandable list from a list of ClockGroup objects. Each group becomes a header row
 * showing its name, and each entry of that group's item list becomes a child row showing the
 * entry's text beside an active or inactive dot. Counts and lookups index the shared groups list
 * by position on every call. Both row builders reuse a recycled view when one is passed, and tag
 * it with a fresh ViewHolder holding the row's positions.
 */
package upper.duper.widget.metro.clock.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.settings.ClockGroup;

public final class GroupedListAdapter extends BaseExpandableListAdapter
{

    /**
     * Every element of groups must be a ClockGroup whose item list is non-null and holds Strings,
     * since the lookups below cast on each access.
     */
    public GroupedListAdapter(Context context, ArrayList groups)
    {
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public final Object getChild(int groupPosition, int childPosition)
    {
        return ((ClockGroup)groups.get(groupPosition)).getItems().get(childPosition);
    }

    /**
     * Ids are just positions, so child 2 of any group has id 2.
     */
    public final long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder(this);
        holder.childPosition = childPosition;
        holder.groupPosition = groupPosition;
        // Inflate only when no recycled row is offered; a reused row keeps its old text and dots
        // until they are overwritten below.
        if(convertView == null)
        	convertView = inflater.inflate(R.layout.list_item_child, parent, false);
        TextView childText = (TextView)convertView.findViewById(R.id.list_item_text_child);
        childText.setText((CharSequence)((ClockGroup)groups.get(groupPosition)).getItems().get(childPosition));
        ImageView tick = (ImageView)convertView.findViewById(R.id.ivDotActive);
        ImageView none = (ImageView)convertView.findViewById(R.id.ivDotInactive);
        // An item whose text is the empty string shows the active dot and hides the inactive one,
        // and any other text does the reverse. Both visibilities are set every time because a
        // recycled row still carries the previous row's state.
        if(((String)((ClockGroup)groups.get(groupPosition)).getItems().get(childPosition)).equalsIgnoreCase(""))
        {
        	tick.setVisibility(View.VISIBLE);
        	none.setVisibility(View.GONE);
        }
        else
        {
        	tick.setVisibility(View.GONE);
        	none.setVisibility(View.VISIBLE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    public final int getChildrenCount(int groupPosition)
    {
        return ((ClockGroup)groups.get(groupPosition)).getItems().size();
    }

    public final Object getGroup(int groupPosition)
    {
        return ((ClockGroup)groups.get(groupPosition)).getName();
    }

    public final int getGroupCount()
    {
        return groups.size();
    }

    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder(this);
        holder.groupPosition = groupPosition;

        if(convertView == null)
        	convertView = inflater.inflate(R.layout.list_item_parent, parent, false);

        ((TextView)convertView.findViewById(R.id.list_item_text_parent)).setText(getGroup(groupPosition).toString());
        convertView.setTag(holder);
        return convertView;
    }

    public final boolean hasStableIds()
    {
        return true;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public final void registerDataSetObserver(DataSetObserver observer)
    {
        super.registerDataSetObserver(observer);
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList groups;
}
