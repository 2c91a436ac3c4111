/*
 * Declares no fields or behaviour, only an empty public constructor.
 */
package upper.duper.widget.shortcut.lib;

public final class EmptyHolder
{
    public EmptyHolder()
    {
    }
}
