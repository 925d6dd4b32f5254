/*
 * Builds the menu of silent meditations that are not shown on the main menu. Header, top bar, text
 * size and scroll start come from the silent_menu_def XML resource, which is loaded into a
 * separate MenuDef that all layout getters forward to. The items are generated from the
 * Definitions list. Each item starts its meditation sliding left, and its back action shows the
 * silent menu sliding right. Touch handlers swap the text colour and arrow icon on press and
 * restore them on release or cancel.
 */
package se.brabero.mind_ii.library.navigation.meditation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.AbstractMenuDef;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMeditationAction;
import se.brabero.mind_ii.library.navigation.action.ShowSilentMenuAction;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.navigation.touch.ColorCancelAction;
import se.brabero.mind_ii.library.navigation.touch.ColorTextArrowIconDownAction;
import se.brabero.mind_ii.library.navigation.touch.ColorTextArrowIconUpAction;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.touch.TouchAdapter;
import se.brabero.mind_ii.library.touch.TouchDownAction;
import se.brabero.mind_ii.library.touch.TouchUpAction;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class SilentMenuDef extends AbstractMenuDef implements Serializable {

	private static final long serialVersionUID = 2525472289994755393L;
	/**
	 * Serves only the layout values, and the silent items are added to this object, not to it.
	 */
	private MenuDef xmlMenuDef;


	public SilentMenuDef(MenuSelectedListener menuSelectedListener, Definitions definitions, MenuDisplayHandler menuDisplayHandler,
	                     ActionHelperFragment actionHelperFragment) {
		super(menuSelectedListener, actionHelperFragment);

		final Context context = actionHelperFragment.getAppContext();

		// The resource name joins the app's package name with xml/silent_menu_def.
		xmlMenuDef = XmlUtil.getMenuDefinition(menuSelectedListener, context.getPackageName(), context.getPackageName()
				+ ":xml/silent_menu_def", definitions, null, actionHelperFragment, null, null);

		for (final MeditationDefinition medDef : definitions.getMeditationDefinitions()) {

			// Only entries whose type equals "Silent" exactly, and which are not flagged for the
			// main menu, become items.
			if (medDef.getType().equals("Silent") && !medDef.isMainMenuDisplay()) {
				final Drawable icon = context.getResources().getDrawable(R.drawable.cell_arrow);
				final TouchAdapter touchAdapter = new TouchAdapter();
				// The item id is the meditation's index, and srh is inherited from the superclass.
				final MenuItem menuItem = new MenuItem(medDef.getMenuDisplayName(), srh.menu_item_font, icon,
						touchAdapter, medDef.getIndex(), R.color.menu_text);

				final MenuAction menuAction = ShowMeditationAction.builder()
						.meditationDefinition(medDef)
						.definitions(definitions)
						.actionHelperFragment(actionHelperFragment)
						.slideDirection(AppConstants.SlideDirection.SLIDE_LEFT).build();

				menuItem.setAction(menuAction);

				// The back action targets the silent menu, unlike GuidedMenuDef, which goes back
				// to the guided menu.
				final MenuAction menuBackAction = new ShowSilentMenuAction(definitions,
						menuSelectedListener, menuDisplayHandler, AppConstants.SlideDirection.SLIDE_RIGHT,
						actionHelperFragment);

				menuItem.setBackAction(menuBackAction);

				// Down shows the selected colour with the white arrow, while up and cancel return
				// to the normal colour and arrow. The up action alone receives the listener and
				// the item.
				final TouchDownAction downAction = new ColorTextArrowIconDownAction(R.color.menu_text_selected,
						R.drawable.cell_arrow_white);
				final TouchUpAction upAction = new ColorTextArrowIconUpAction(R.color.menu_text, R.drawable.cell_arrow, menuSelectedListener, menuItem);
				final ColorCancelAction cancelAction = new ColorCancelAction(R.color.menu_text, R.drawable.cell_arrow);
				touchAdapter.setDownAction(downAction);
				touchAdapter.setUpAction(upAction);
				touchAdapter.setCancelAction(cancelAction);
				// Items are added in the order the definitions list returns them.
				addMenuItem(menuItem);
			}
		}
	}


	@Override
	public String getMenuHeader() {
		// Each layout getter below passes through the XML definition's value.
		return xmlMenuDef.getMenuHeader();
	}


	@Override
	public int getMaxHeaderSize() {
		return xmlMenuDef.getMaxHeaderSize();
	}


	@Override
	public boolean hasTopBar() {
		return xmlMenuDef.hasTopBar();
	}


	@Override
	public String getTopBarText() {
		return xmlMenuDef.getTopBarText();
	}


	@Override
	public boolean hasTopText() {
		return xmlMenuDef.hasTopText();
	}


	@Override
	public int getHeaderTopMarginDp() {
		return xmlMenuDef.getHeaderTopMarginDp();
	}


	@Override
	public int getItemTextSizeSp() {
		return xmlMenuDef.getItemTextSizeSp();
	}


	@Override
	public int getInitialScrollStart() {
		return xmlMenuDef.getInitialScrollStart();
	}
}
