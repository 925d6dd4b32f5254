/*
 * Defines a menu with no header, no top bar and no top text. Every layout getter returns null,
 * false or zero, except item text size, which uses the DEFAULT_MENU_ITEM_TEXT_SIZE_SP constant
 * from AbstractMenuDef. The class adds no items itself, so any items must come from callers of the
 * inherited add methods.
 */
package se.brabero.mind_ii.library.navigation.meditation;

import java.io.Serializable;

import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.AbstractMenuDef;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;

public class CustomMedDef extends AbstractMenuDef implements Serializable {

	private static final long serialVersionUID = 3933526667824022184L;


	public CustomMedDef(MenuSelectedListener menuSelectedListener, ActionHelperFragment actionHelperFragment) {
		super(menuSelectedListener, actionHelperFragment);
	}


	@Override
	public String getMenuHeader() {
		// Callers get null here, whereas NullMenuDef returns an empty string.
		return null;
	}


	@Override
	public int getMaxHeaderSize() {
		return 0;
	}


	@Override
	public boolean hasTopBar() {
		return false;
	}


	@Override
	public String getTopBarText() {
		return null;
	}


	@Override
	public boolean hasTopText() {
		return false;
	}


	@Override
	public int getHeaderTopMarginDp() {
		return 0;
	}


	@Override
	public int getItemTextSizeSp() {
		return DEFAULT_MENU_ITEM_TEXT_SIZE_SP;
	}


	@Override
	public int getInitialScrollStart() {
		return 0;
	}
}
