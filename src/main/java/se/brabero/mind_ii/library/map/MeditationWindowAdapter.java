package se.brabero.mind_ii.library.map;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of a reminder's marker: its title in bold over its snippet, which may have
 * several lines.
 */
public class MeditationWindowAdapter implements GoogleMap.InfoWindowAdapter {
	private final LayoutInflater inflater;

	public MeditationWindowAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Null keeps the default window frame around getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		LinearLayout contents = new LinearLayout(inflater.getContext());
		contents.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(inflater.getContext());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(marker.getTitle());
		contents.addView(title);
		TextView snippet = new TextView(inflater.getContext());
		snippet.setText(marker.getSnippet());
		contents.addView(snippet);
		return contents;
	}
}
