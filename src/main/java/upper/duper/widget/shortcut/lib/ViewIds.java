package upper.duper.widget.shortcut.lib;

/**
 * This class handles ids for the Views used by this library.
 */

public final class ViewIds{
	public static final int packageNameTextId;
	public static final int shortcutIconId;
	public static final int messageTextId;
	public static final int appNameTextId;
	
	static{
		// Fixed numbers. Each must equal the id of its view in the loaded layout, or findViewById
		// returns null.
		packageNameTextId	= 2131296260;
		shortcutIconId	= 2131296287;
		messageTextId	= 2131296311;
		appNameTextId	= 2131296312;
	}
}
