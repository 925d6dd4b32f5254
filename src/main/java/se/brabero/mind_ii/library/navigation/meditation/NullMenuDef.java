/*
 * Implements MenuDef as an empty, inert menu. It holds no items, ignores both add methods and
 * returns null for any index, and its layout values are empty strings, false or zero. Unlike
 * CustomMedDef it does not extend AbstractMenuDef, so it needs no listener or helper fragment.
 */
package se.brabero.mind_ii.library.navigation.meditation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.touch.TouchAdapter;

public class NullMenuDef implements MenuDef {

	private static final long serialVersionUID = 6659740426496260274L;


	@Override
	public int getCount() {
		return 0;
	}


	@Override
	public MenuItem get(int index) {
		// Every index yields null, including negative or out-of-range ones, because there is no
		// bounds check.
		return null;
	}


	@Override
	public void addMenuItem(String text, String fontFileName, int drawable, TouchAdapter menuItemAction, int id,
	                        int textColorResId, Context context) {
        // Empty

	}


	@Override
	public void addMenuItem(MenuItem menuItem) {
        // Empty
	}


	@Override
	public List<MenuItem> getMenuItems() {
		// A new empty list is returned on each call, so adding to it never changes this menu.
		return new ArrayList<>();
	}


	@Override
	public String getMenuHeader() {
		return "";
	}


	@Override
	public int getMaxHeaderSize() {
		return 0;
	}


	@Override
	public int getHeaderTopMarginDp() {
		return 0;
	}


	@Override
	public boolean hasTopBar() {
		return false;
	}


	@Override
	public boolean hasTopText() {
		return false;
	}


	@Override
	public String getTopBarText() {
		return "";
	}


	@Override
	public int getItemTextSizeSp() {
		return 0;
	}


	@Override
	public int getInitialScrollStart() {
		return 0;
	}
}
