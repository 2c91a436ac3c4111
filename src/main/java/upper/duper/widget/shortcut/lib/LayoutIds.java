package upper.duper.widget.shortcut.lib;

/**
 * This class handles ids for the layouts used by this library.
 */

public final class LayoutIds{
	public static final int messageLayoutId;
	
	static{
		// Fixed number that must match the layout MessageError loads.
		messageLayoutId = 2130903049;
	}
}
