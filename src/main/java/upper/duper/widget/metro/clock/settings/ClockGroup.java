/*
 * A group name plus an item list held by reference, not copied; both stay null until set, and
 * GroupedListAdapter expects String items.
 */
package upper.duper.widget.metro.clock.settings;

import java.util.ArrayList;

public final class ClockGroup
{

    public ClockGroup()
    {
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setItems(ArrayList items)
    {
        this.items = items;
    }

    public final ArrayList getItems()
    {
        return items;
    }

    private String name;
    private ArrayList items;
}
