/*
 * Builds the menu of guided meditations that are not shown on the main menu. The constructor loads
 * layout settings from the guided_menu_def XML resource into a separate MenuDef, and every layout
 * getter forwards to it. The items themselves are created in code from the Definitions list. Each
 * item opens its meditation sliding left and has a back action that shows the guided menu sliding
 * right. Its text colour and arrow icon change on touch down, up and cancel.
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
import se.brabero.mind_ii.library.navigation.action.ShowGuidedMenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMeditationAction;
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

public class GuidedMenuDef extends AbstractMenuDef implements Serializable {

	private static final long serialVersionUID = -502962383467411242L;
	/**
	 * Only its layout getters are read. Items built in the constructor are added to this object,
	 * not to xmlMenuDef.
	 */
	private MenuDef xmlMenuDef;


	public GuidedMenuDef(MenuSelectedListener menuSelectedListener, Definitions definitions, MenuDisplayHandler menuDisplayHandler,
	                     ActionHelperFragment actionHelperFragment) {
		super(menuSelectedListener, actionHelperFragment);

		final Context context = actionHelperFragment.getAppContext();

		// The resource name is built from the app's package name, giving
		// package:xml/guided_menu_def.
		xmlMenuDef = XmlUtil.getMenuDefinition(menuSelectedListener, context.getPackageName(), context.getPackageName()
				+ ":xml/guided_menu_def", definitions, null, actionHelperFragment, null, null);

		for (final MeditationDefinition medDef : definitions.getMeditationDefinitions()) {
			// Matching uses the exact, case-sensitive type string "Guided", and entries flagged
			// for main-menu display are left out of this list.
			if (medDef.getType().equals("Guided") && !medDef.isMainMenuDisplay()) {
				final Drawable icon = context.getResources().getDrawable(R.drawable.cell_arrow);
				final TouchAdapter touchAdapter = new TouchAdapter();
				// The meditation's index becomes the item id. srh is not declared in this class
				// and comes from the superclass.
				final MenuItem menuItem = new MenuItem(medDef.getMenuDisplayName(), srh.menu_item_font, icon, touchAdapter,
						medDef.getIndex(), R.color.menu_text);

				final MenuAction menuAction = ShowMeditationAction.builder().meditationDefinition(medDef)
						.definitions(definitions).actionHelperFragment(actionHelperFragment)
						.slideDirection(AppConstants.SlideDirection.SLIDE_LEFT).build();

				menuItem.setAction(menuAction);

				// Leaving a meditation through its back action shows the guided menu with a
				// rightward slide.
				final MenuAction menuBackAction = new ShowGuidedMenuAction(definitions, menuSelectedListener, menuDisplayHandler,
						AppConstants.SlideDirection.SLIDE_RIGHT, actionHelperFragment);

				menuItem.setBackAction(menuBackAction);

				// Touch down switches to the selected text colour and the white arrow, while up
				// and cancel restore the normal colour and arrow. Only the up action is given the
				// listener and the item.
				final TouchDownAction downAction = new ColorTextArrowIconDownAction(R.color.menu_text_selected,
						R.drawable.cell_arrow_white);
				final TouchUpAction upAction = new ColorTextArrowIconUpAction(R.color.menu_text, R.drawable.cell_arrow, menuSelectedListener, menuItem);
				final ColorCancelAction cancelAction = new ColorCancelAction(R.color.menu_text, R.drawable.cell_arrow);
				touchAdapter.setDownAction(downAction);
				touchAdapter.setUpAction(upAction);
				touchAdapter.setCancelAction(cancelAction);
				// Items are appended in the order of getMeditationDefinitions.
				addMenuItem(menuItem);
			}
		}
	}


	@Override
	public String getMenuHeader() {
		// This and every other layout getter below return the XML definition's value unchanged.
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
