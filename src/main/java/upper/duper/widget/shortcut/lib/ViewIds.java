package upper.duper.widget.shortcut.lib;

/**
 * This class handles ids for the Views used by this library.
 */

public final class ViewIds{
	public static final int closeButtonId;
	public static final int shortcutIconId;
	public static final int messageTextId;
	public static final int packageListId;
	
	static{
		// Fixed numbers. Each must equal the id of its view in the loaded layout, or findViewById
		// returns null.
		closeButtonId	= 2131296260;
		shortcutIconId	= 2131296287;
		messageTextId	= 2131296311;
		packageListId	= 2131296312;
	}
}
