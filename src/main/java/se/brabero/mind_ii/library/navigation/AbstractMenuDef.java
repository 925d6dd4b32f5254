package se.brabero.mind_ii.library.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.touch.TouchAdapter;

/**
 * Holds menu items in the order they were added. That order is the display order.
 */
public abstract class AbstractMenuDef implements MenuDef, Serializable
{
	private static final long serialVersionUID = -2788179534821424301L;
	
	private List<MenuItem> menuItemList = new ArrayList<MenuItem>();
	protected StringResourceHandler srh;

	/**
	 * actionHelperFragment must be non-null. Its app context supplies the string resources.
	 */
	public AbstractMenuDef(MenuSelectedListener menuSelectedListener, ActionHelperFragment actionHelperFragment)
	{
		srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
	}

	/**
	 * Gets the number of menu items.
	 * 
	 * @return the number of menu items
	 */
	@Override
	public int getCount()
	{
		return menuItemList.size();
	}

	/**
	 * Gets a menu item by position.
	 * 
	 * @param index the position of the menu item
	 * @return a menu item
	 */
	@Override
	public MenuItem get(int index)
	{
		// Throws IndexOutOfBoundsException unless 0 <= index < getCount().
		return menuItemList.get(index);
	}

	@Override
	public void addMenuItem(String text, String fontName, int drawable, TouchAdapter menuItemTouchAction,
			int id, int textColorResId, Context context)
	{
		// The icon drawable is resolved once, when the item is added.
		Drawable icon = context.getResources().getDrawable(drawable);

		menuItemList.add(new MenuItem(text, fontName, icon, menuItemTouchAction, id, textColorResId));
	}

	@Override
	public void addMenuItem(MenuItem menuItem) 
	{
		menuItemList.add(menuItem);
	}

	/**
	 * Makes copies of the menu items with cell layouts set by their position
	 * (top, middle, bottom) and returns them.
	 * 
	 * @return the menu item copies
	 */
	@Override
	public List<MenuItem> getMenuItems()
	{
		// Returns a new list of new items on every call. The stored items never get a cell layout.
		List<MenuItem> retItems = new ArrayList<MenuItem>();
		int n = menuItemList.size();
		int lastIndex = n-1;
		for (int i = 0; i < n; i++)
		{
			MenuItem original = menuItemList.get(i);
			MenuItem copy = new MenuItem(original.getText(), original.getFontName(), original.getIcon(), original.getMenuItemTouchAction(), original.getId(), original.getTextColorResId());
			// Index 0 is checked first, so a single item gets the top layout. Four items give top,
			// mid, mid, bottom. An empty menu gives an empty list.
			if (i == 0)
			{
				copy.setViewLayout(R.layout.menu_cell_top);
			}
			else if (i == lastIndex)
			{
				copy.setViewLayout(R.layout.menu_cell_bottom);			
			}
			else
			{
				copy.setViewLayout(R.layout.menu_cell_mid);
			}
			retItems.add(copy);
		}
		return retItems;
	}
}
