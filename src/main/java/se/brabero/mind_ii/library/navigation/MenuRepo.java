package se.brabero.mind_ii.library.navigation;

/**
 * Implemented by the activity that hosts MenuFragment. The fragment reads the menu to show from
 * here.
 */
public interface MenuRepo {
	
	/**
	 * Get the current menu definition
	 * 
	 * @return the current menu definition
	 */
	public MenuDef getCurrentMenuDef();
	
	
	/**
	 * Set the current menu definition
	 * 
	 * @param currentMenuDef the new current menu definition
	 */
	public void setCurrentMenuDef(MenuDef currentMenuDef);

}
