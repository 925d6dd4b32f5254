package se.brabero.mind_ii.library.navigation;

import android.graphics.drawable.Drawable;

import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.touch.TouchAdapter;

/**
 * Data for one menu row. Text, font, icon, touch handler and id are fixed at construction. The
 * layout and both actions are set afterwards through setters.
 */
public class MenuItem {
	private final String text;
	private final String fontName;
	private final Drawable icon;
	/**
	 * The constructor does not set this, so it stays 0 until setViewLayout is called. MenuFragment
	 * inflates this layout id for the row.
	 */
	private int viewLayout;
	private final TouchAdapter menuItemTouchAction;
	/**
	 * MenuFragment applies this as the id of the row's view.
	 */
	private final int id;
	/**
	 * Holds a color resource id, not a color value. MenuFragment resolves it through
	 * getResources().getColor.
	 */
	private int textColorResId;
	private MenuAction action; // The action that should be performed when the text (or area thereby) of the menu item is clicked
	private MenuAction backAction; // The action that should be performed when a back button is clicked



	public MenuItem(String text, String fontName, Drawable icon, TouchAdapter menuItemTouchAction,
			int id, int textColorResId) {
		super();
		this.text = text;
		this.fontName = fontName;
		this.icon = icon;
		this.menuItemTouchAction = menuItemTouchAction; // TODO Exposes internal representation directly
		this.id = id;
		this.textColorResId = textColorResId;
	}


	
	/**
	 * The name of the font if one is used, or null if system default is used.
	 * 
	 * @return The name of the font if one is used, or null if system default is used.
	 */
	public String getFontName() {
    	return fontName;
    }



	/**
	 * The text that should be displayed to the user to indicate the MenuItem.
	 * 
	 * @return The text that should be displayed to the user to indicate the MenuItem.
	 */
	public String getText() {
		return text;
	}



	/**
	 * The Icon that should be displayed to the user if there is one defined, or null if there is no Icon.
	 * 
	 * @return The Icon that should be displayed to the user if there is one defined, or null if there is no Icon.
	 */
	public Drawable getIcon() { // TODO Exposes internal representation
		return icon;
	}


	
	/**
	 * Get the View Layout of the MenuItem.
	 * 
	 * @return The View Layout of the MenuItem.
	 */
	public int getViewLayout() {
		return viewLayout;
	}



	/**
	 * Set the View Layout of the MenuItem.
	 * 
	 * @param viewLayout The View Layout of the MenuItem.
	 */
	public void setViewLayout(int viewLayout) {
		this.viewLayout = viewLayout;
	}



	/**
	 * Returns the Touch Action for the MenuItem.
	 * 
	 * @return the Touch Action for the MenuItem.
	 */
	public TouchAdapter getMenuItemTouchAction() { // TODO Exposes internal representation
		return menuItemTouchAction;
	}



	/**
	 * The Id of the MenuItem.
	 * 
	 * @return The Id of the MenuItem.
	 */
	public int getId() {
		return id;
	}



	/**
	 * Returns a resource id. It must be resolved through Resources to get the actual color.
	 */
	public int getTextColorResId() {
		return textColorResId;
	}
	
	/**
	 * The MenuAction to be performed when the text (or the area surrounding the text) of the menu item is clicked.
	 * 
	 * @return The MenuAction action to be performed when the text (or the area surrounding the text) of the menu item is clicked.
	 */
	public MenuAction getAction() {
		// Null until setAction is called.
		return action;
	}
	
	/**
	 * Set the MenuAction to be performed when the text (or the area surrounding the text) of the menu item is clicked.
	 * 
	 * @param action The MenuAction to be performed when the text (or the area surrounding the text) of the menu item is clicked.
	 */
	public void setAction(MenuAction action) {
		this.action = action;
	}
	
	
	/**
	 * The MenuAction to perform when the hardware back button of the device is pressed.
	 * 
	 * @return The MenuAction to perform when the hardware back button of the device is pressed.
	 */
	public MenuAction getBackAction() {
		// Null until setBackAction is called.
		return backAction;
	}



	/**
	 * Sets the MenuAction to perform when the hardware back button of the device is pressed.
	 * 
	 * @param backAction The MenuAction to perform when the hardware back button of the device is pressed.
	 */
	public void setBackAction(MenuAction backAction) {
		this.backAction = backAction;
	}
}
