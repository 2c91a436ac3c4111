/*
 * Row positions and owning adapter, attached by GroupedListAdapter to each row view as its tag.
 */
package upper.duper.widget.metro.clock.adapter;

public final class ViewHolder
{

    protected ViewHolder(GroupedListAdapter adapter)
    {
        owner = adapter;
    }

    protected int groupPosition;
    protected int childPosition;
    final GroupedListAdapter owner;
}
