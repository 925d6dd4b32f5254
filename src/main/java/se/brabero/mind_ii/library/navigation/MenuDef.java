/*
 * Describes one menu screen as an ordered list of items plus header, top bar, top text and
 * text-size settings. MenuDisplayHandler and HeaderFragment read these when building a menu. It
 * extends Serializable.
 */
package se.brabero.mind_ii.library.navigation;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import se.brabero.mind_ii.library.touch.TouchAdapter;

public interface MenuDef extends Serializable
{

	/**
	 * Item text size in sp that implementations can return from getItemTextSizeSp.
	 */
	public static final int DEFAULT_MENU_ITEM_TEXT_SIZE_SP = 16;

	public abstract int getCount();

	public abstract MenuItem get(int index);

	public abstract void addMenuItem(String text, String fontName,
			int iconId, TouchAdapter menuItemTouchAction, int id,
			int textColorResId, Context context);

	public abstract void addMenuItem(MenuItem menuItem);

	/**
	 * In AbstractMenuDef this returns fresh copies with top, middle or bottom cell layouts, not
	 * the stored items.
	 */
	public abstract List<MenuItem> getMenuItems();

	/**
	 * HeaderFragment.getInstance converts this to pixels before use.
	 */
	public abstract int getHeaderTopMarginDp();

	public abstract int getMaxHeaderSize();

	public abstract int getInitialScrollStart();

	public abstract String getMenuHeader();

	public abstract int getItemTextSizeSp();

	public abstract boolean hasTopBar();

	public abstract String getTopBarText();

	public abstract boolean hasTopText();
}
