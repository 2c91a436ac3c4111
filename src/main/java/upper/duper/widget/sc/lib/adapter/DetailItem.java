package upper.duper.widget.sc.lib.adapter;

import java.io.Serializable;

/** 
 * Model for each row of the Detail Dialog List View
 * @see     DetailAdapter
 */
public final class DetailItem implements Serializable
{	
	/**
	 * title labels the row, key holds the activity class; value is compared with the current clock package.
	 */
	public String key, title, value;
}
