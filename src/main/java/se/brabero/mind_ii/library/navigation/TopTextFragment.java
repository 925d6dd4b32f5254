/*
 * Builds its view in code as one centred TextView. The hosting activity must implement MenuRepo,
 * since the menu definition is read from it each time the view is created.
 */
package se.brabero.mind_ii.library.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;

/**
 * A line of text above the menu header, for menus with has_top_text: the current menu's top bar
 * text, in the main menu's top bar font.
 */
public class TopTextFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TextView topText = new TextView(getActivity());
		topText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The cast throws ClassCastException when the host activity does not implement MenuRepo.
		MenuDef menuDef = ((MenuRepo) getActivity()).getCurrentMenuDef();
		topText.setText(menuDef.getTopBarText());
		StringResourceHandler srh = StringResourceHandler.getInstance(getActivity().getApplicationContext());
		FontManager.setFont(topText, srh.main_menu_top_bar_text_font, getActivity().getApplicationContext());
		return topText;
	}
}
