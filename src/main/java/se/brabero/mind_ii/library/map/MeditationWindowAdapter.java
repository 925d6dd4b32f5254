/*
 * Gives Google Maps the view of a marker's info window. The layout is built in code rather than
 * inflated from a layout file, and only the inflater's context is used. A null from getInfoWindow
 * makes the map call getInfoContents for the inner part.
 */
package se.brabero.mind_ii.library.map;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of a reminder's marker: its title in bold over its snippet, which may have
 * several lines. The text is dark, as the default window frame is white.
 */
public class MeditationWindowAdapter implements GoogleMap.InfoWindowAdapter
{
	private final LayoutInflater inflater;

	public MeditationWindowAdapter(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	/**
	 * Null keeps the default window frame around getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker marker)
	{
		return null;
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		// A new layout is built on each call. Views are added in order, so the title sits above
		// the snippet.
		LinearLayout contents = new LinearLayout(inflater.getContext());
		contents.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(inflater.getContext());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		title.setText(marker.getTitle());
		contents.addView(title);
		TextView snippet = new TextView(inflater.getContext());
		// Dark gray sets the snippet apart from the black title, and a null snippet leaves this
		// view empty.
		snippet.setTextColor(Color.DKGRAY);
		snippet.setText(marker.getSnippet());
		contents.addView(snippet);
		return contents;
	}
}
