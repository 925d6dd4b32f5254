/*
 * Lists other apps read from the XML resource named "<package>:xml/more_apps_def", one row per
 * entry with bold text and an icon. onCreateView stores the inflater so that init can inflate a
 * row for each item into the more_apps_items container. Each icon gets its own AppClickListener
 * holding the item's URL. Pressing the icon darkens it, releasing it opens the URL with an
 * ACTION_VIEW intent, and cancelling only restores the icon.
 */
package se.brabero.mind_ii.library.moreapps;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.util.Util;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class MoreAppsFragment extends AbstractFragment
{
	/**
	 * Set in onCreateView before the base class builds the view, since init inflates rows with it.
	 */
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		return super.onCreateView(inflater, container, R.layout.more_apps);
	}

	@Override
	protected void init(ViewGroup viewGroup)
	{
		setTextViewText(R.id.more_apps_header, getString("more_apps_header"), "arialbd.ttf");
		setTextViewText(R.id.more_apps_text, getString("more_apps_text"), "arial.ttf");
		
		// The resource name puts the package name before the colon, e.g.
		// "com.example:xml/more_apps_def" for package "com.example".
		List<MoreAppsItemDef> moreAppsItems = XmlUtil.getMoreAppsList(getActivity().getPackageName(), getActivity().getPackageName() + ":xml/more_apps_def", getActivity().getApplicationContext());
		LinearLayout container = getLinearLayout(R.id.more_apps_items);
		for (MoreAppsItemDef moreAppsItemDef : moreAppsItems)
		{
			// Inflated with viewGroup as parent for layout params but not attached to it; the row
			// is added to container below instead.
			RelativeLayout rel = (RelativeLayout) inflater.inflate(R.layout.more_apps_item, viewGroup, false);
			TextView tv = (TextView) rel.findViewById(R.id.more_apps_item_text);
			tv.setText(moreAppsItemDef.getText());
			FontManager.setFont(tv, "arialbd.ttf", getActivity().getApplicationContext());
			
			ImageView iv = (ImageView) rel.findViewById(R.id.more_apps_item_icon);
			iv.setImageDrawable(moreAppsItemDef.getIcon());
			
			iv.setOnTouchListener(new AppClickListener(moreAppsItemDef.getUrl()));
			container.addView(rel);
			
			// The params are read after addView so they belong to the row as added to the
			// LinearLayout container. The bottom margin spaces the rows apart.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel.getLayoutParams();
			params.bottomMargin = Util.getPixels(getActivity().getApplicationContext(), 30.0F);
		}
	}
	
	private class AppClickListener implements View.OnTouchListener
	{
		private String url;
		
		private AppClickListener(String url) 
		{
			this.url = url;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Each touch gets its own local cast of v; every branch assumes the listener sits on
			// an ImageView that has a drawable.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				ImageView view = (ImageView) v;
		        // 0x77000000 is ARGB black at partial alpha. SRC_ATOP darkens only the drawn
		        // pixels of the icon, not its transparent areas.
		        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
		        view.invalidate();
		        break;
			// The press tint is cleared before leaving the screen. The URL is opened on each
			// release reported to this listener.
			case MotionEvent.ACTION_UP:
				view = (ImageView) v;
		        view.getDrawable().clearColorFilter();
		        view.invalidate();
		        
		        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        getActivity().startActivity(browserIntent);

				break;
			// Cancel (e.g. a parent taking over the gesture) only removes the tint and opens
			// nothing.
			case MotionEvent.ACTION_CANCEL:
				view = (ImageView) v;
		        view.getDrawable().clearColorFilter();
		        view.invalidate();
			}
			// Consuming every event, including ACTION_DOWN, is what makes the view keep sending
			// the later UP or CANCEL for the same gesture.
			return true;
		}
	}
}
