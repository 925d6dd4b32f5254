package se.brabero.mind_ii.library.navigation.action;

/**
 * A Functional Interface that defines an action that should be called when a MenuItem should perform 
 * an action.
 * 
 * Such an action could for instance be that the Menu should be replaced by 
 * a Fragment that is configured with a new Menu.
 */
public interface MenuAction {
	
	/**
	 * Performs the action.
	 */
	void execute();
}
