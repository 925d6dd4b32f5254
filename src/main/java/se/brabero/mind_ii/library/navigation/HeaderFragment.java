/*
 * Shows a menu header: an HTML string rendered into a TextView, sized to a maximum text size,
 * fitted by Util.adjustToLineLimit to a 260 dp width, and shifted down by a top margin. A
 * getInstance factory packs the three values into arguments, using either resource values or a
 * MenuDef. onCreate copies them into fields once, and onSaveInstanceState writes the same three
 * keys back. onCreateView reads saved state over the fields when present, then inflates and
 * configures the header view. The instance is retained, so the fields normally persist across
 * rotation even without saved state.
 */
package se.brabero.mind_ii.library.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.util.Util;

public class HeaderFragment extends Fragment
{
	/**
	 * Width limit handed to Util.adjustToLineLimit when fitting the header text.
	 */
	private static final int MAX_HEADER_WIDTH_DP = 260;
	
	public static final String MENU_HEADER = "menu_header";
	public static final String MAX_HEADER_SIZE_DP = "max_header_size_dp";
	/**
	 * Holds a value already converted to pixels by getInstance, not dp.
	 */
	public static final String TOP_MARGIN_PIXELS = "top_margin_pixels";
	
	private String headerHtml;
	private int maxHeaderSizeDp;
	private int topMargin;
	
	private StringResourceHandler srh;
	private Context appContext;

	
	@Override
    public void onAttach(Activity activity) 
	{ 
		// Read before super.onAttach; onCreateView sets the same field again when it builds the
		// view.
		appContext = getActivity().getApplicationContext();
		super.onAttach(activity);
	} 


	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the header stays null and both sizes stay 0.
        if (bundle != null)
        {
        	headerHtml = bundle.getString(MENU_HEADER);
        	maxHeaderSizeDp = bundle.getInt(MAX_HEADER_SIZE_DP);
        	topMargin = bundle.getInt(TOP_MARGIN_PIXELS);
        }

        setRetainInstance(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// Saved values win over those copied from the arguments in onCreate.
		if (savedInstanceState != null)
		{
            headerHtml = savedInstanceState.getString(MENU_HEADER);
            maxHeaderSizeDp = savedInstanceState.getInt(MAX_HEADER_SIZE_DP);
            topMargin = savedInstanceState.getInt(TOP_MARGIN_PIXELS);
		}
		
		appContext = getActivity().getApplicationContext();
		srh = StringResourceHandler.getInstance(appContext);
		
		TextView tabHeader = (TextView) inflater.inflate(R.layout.menu_header, container, false);
		FontManager.setFont(tabHeader, srh.main_menu_header_font, appContext);

		// One-argument setTextSize uses sp units, so the stored size is applied as sp before any
		// fitting.
		tabHeader.setTextSize(maxHeaderSizeDp);
		// Runs on the raw HTML string, before it is parsed and set as the text below.
		Util.adjustToLineLimit(appContext, tabHeader, headerHtml, MAX_HEADER_WIDTH_DP);

		tabHeader.setText(Html.fromHtml(headerHtml));
		
		// The cast needs container to be a RelativeLayout: inflate was given container as parent,
		// so the params come from its type.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tabHeader.getLayoutParams();
		p.topMargin = topMargin;
		// Raises the header above its siblings in the parent so other views do not cover it.
		tabHeader.bringToFront();
		
		return tabHeader;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putInt(MAX_HEADER_SIZE_DP, maxHeaderSizeDp);
		outState.putInt(TOP_MARGIN_PIXELS, topMargin);
		outState.putString(MENU_HEADER, headerHtml);
	}


	public static HeaderFragment getInstance(String headerText, Context context) 
	{
		Resources resources = context.getResources();
		int maxHeaderSize = resources.getInteger(R.integer.max_header_size);
		int headerTopMargin = resources.getInteger(R.integer.player_header_top_margin_dp);
		// The top margin is converted from dp to pixels here, so the arguments carry pixels under
		// TOP_MARGIN_PIXELS.
		int topMarginPixels = Util.getPixels(context, headerTopMargin);

		Bundle bundle = new Bundle();
		bundle.putInt(HeaderFragment.MAX_HEADER_SIZE_DP, maxHeaderSize);
		bundle.putString(HeaderFragment.MENU_HEADER, headerText);
		bundle.putInt(HeaderFragment.TOP_MARGIN_PIXELS, topMarginPixels);
		
		HeaderFragment headerFragment = new HeaderFragment();
		headerFragment.setArguments(bundle);
		return headerFragment;
	}


	public static HeaderFragment getInstance(ActionHelperFragment actionHelperFragment, MenuDef menuDef) 
	{
		// Same conversion as the resource-based factory, with margin, size and text taken from the
		// MenuDef.
		int topMarginPixels = Util.getPixels(actionHelperFragment.getAppContext(), menuDef.getHeaderTopMarginDp());

		Bundle bundle = new Bundle();
		bundle.putInt(HeaderFragment.MAX_HEADER_SIZE_DP, menuDef.getMaxHeaderSize());
		bundle.putString(HeaderFragment.MENU_HEADER, menuDef.getMenuHeader());
		bundle.putInt(HeaderFragment.TOP_MARGIN_PIXELS, topMarginPixels);
		
		HeaderFragment headerFragment = new HeaderFragment();
		headerFragment.setArguments(bundle);
		return headerFragment;
	}
}
