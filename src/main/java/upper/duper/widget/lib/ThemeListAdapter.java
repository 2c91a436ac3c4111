/*
 * Builds each row of the theme list: a theme name, five preview icons, and one of two background
 * images chosen by that name. WeatherThemes creates it with its own themeNames array, which also
 * backs the ArrayAdapter for item count and lookup. getView inflates listItemLayout anew for every
 * row and sets the name. It then picks the preview set by a case-insensitive match against nine
 * known names.
 */
package upper.duper.widget.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import upper.duper.widget.a.IconIds;
import upper.duper.widget.a.LayoutIds;
import upper.duper.widget.a.ViewIds;

public final class ThemeListAdapter extends ArrayAdapter {

	private final Context context;
	/**
	 * This is the same array handed to super, so positions supplied by the adapter index it
	 * directly.
	 */
	private final String[] themeNames;
	/**
	 * The WeatherThemes activity that created this adapter.
	 */
	final WeatherThemes themes;

	public ThemeListAdapter(WeatherThemes themes, Context context, String[] themeNames) {
		// listItemLayout is also given to ArrayAdapter, though getView below inflates its own rows
		// and never calls super.getView.
		super(context, LayoutIds.listItemLayout, themeNames);
		this.themes = themes;
		this.context = context;
		this.themeNames = themeNames;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no image or
		// visibility state from an earlier row carries over.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false gives the row the parent's layout params without
		// adding it; the list adds the returned view itself.
		View rowView = inflater.inflate(LayoutIds.listItemLayout, parent, false);
		TextView tv = (TextView) rowView.findViewById(ViewIds.themeName);
		tv.setText(themeNames[position]);
		ImageView img1 = (ImageView) rowView.findViewById(ViewIds.themePreview1);
		ImageView img2 = (ImageView) rowView.findViewById(ViewIds.themePreview2);
		ImageView img3 = (ImageView) rowView.findViewById(ViewIds.themePreview3);
		ImageView img4 = (ImageView) rowView.findViewById(ViewIds.themePreview4);
		ImageView img5 = (ImageView) rowView.findViewById(ViewIds.themePreview5);
		ImageView imgBK = (ImageView) rowView.findViewById(ViewIds.bubbleImage);
		ImageView imgDK = (ImageView) rowView.findViewById(ViewIds.defaultImage);
		// position must lie in 0 to themeNames.length - 1, or the array access throws
		// ArrayIndexOutOfBoundsException. Example: position 1 in WeatherThemes gives "Metal",
		// which matches the "metal" branch below.
		String name = themeNames[position];
		// Bubble is the only theme that shows bubbleImage and hides defaultImage; every other
		// matched theme does the reverse. Its previews come from condition icons 32, 40, 31, 47
		// and 16 rather than a dedicated preview set.
		if (name.equalsIgnoreCase("bubble")) {
			img1.setImageResource(IconIds.conditionIcon32);
			img2.setImageResource(IconIds.conditionIcon40);
			img3.setImageResource(IconIds.conditionIcon31);
			img4.setImageResource(IconIds.conditionIcon47);
			img5.setImageResource(IconIds.conditionIcon16);
			imgBK.setVisibility(View.VISIBLE);
			imgDK.setVisibility(View.GONE);
		} else if (name.equalsIgnoreCase("metal")) {
			img1.setImageResource(IconIds.metalPreview1);
			img2.setImageResource(IconIds.metalPreview2);
			img3.setImageResource(IconIds.metalPreview3);
			img4.setImageResource(IconIds.metalPreview4);
			img5.setImageResource(IconIds.metalPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("umutavci")) {
			img1.setImageResource(IconIds.umutavciPreview1);
			img2.setImageResource(IconIds.umutavciPreview2);
			img3.setImageResource(IconIds.umutavciPreview3);
			img4.setImageResource(IconIds.umutavciPreview4);
			img5.setImageResource(IconIds.umutavciPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("sticker")) {
			img1.setImageResource(IconIds.stickerPreview1);
			img2.setImageResource(IconIds.stickerPreview2);
			img3.setImageResource(IconIds.stickerPreview3);
			img4.setImageResource(IconIds.stickerPreview4);
			img5.setImageResource(IconIds.stickerPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("spil")) {
			img1.setImageResource(IconIds.spilPreview1);
			img2.setImageResource(IconIds.spilPreview2);
			img3.setImageResource(IconIds.spilPreview3);
			img4.setImageResource(IconIds.spilPreview4);
			img5.setImageResource(IconIds.spilPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("chameleon")) {
			img1.setImageResource(IconIds.chameleonPreview1);
			img2.setImageResource(IconIds.chameleonPreview2);
			img3.setImageResource(IconIds.chameleonPreview3);
			img4.setImageResource(IconIds.chameleonPreview4);
			img5.setImageResource(IconIds.chameleonPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("sense5")) {
			img1.setImageResource(IconIds.sense5Preview1);
			img2.setImageResource(IconIds.sense5Preview2);
			img3.setImageResource(IconIds.sense5Preview3);
			img4.setImageResource(IconIds.sense5Preview4);
			img5.setImageResource(IconIds.sense5Preview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("shiny")) {
			img1.setImageResource(IconIds.shinyPreview1);
			img2.setImageResource(IconIds.shinyPreview2);
			img3.setImageResource(IconIds.shinyPreview3);
			img4.setImageResource(IconIds.shinyPreview4);
			img5.setImageResource(IconIds.shinyPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("climacons (light)")) {
			img1.setImageResource(IconIds.climaconsPreview1);
			img2.setImageResource(IconIds.climaconsPreview2);
			img3.setImageResource(IconIds.climaconsPreview3);
			img4.setImageResource(IconIds.climaconsPreview4);
			img5.setImageResource(IconIds.climaconsPreview5);
			imgBK.setVisibility(View.GONE);
			imgDK.setVisibility(View.VISIBLE);
		}
		// A name that matches no branch returns the row with whatever images and visibility the
		// layout itself defines.
		return rowView;
	}

}
