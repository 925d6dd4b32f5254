/*
 * Integer ids for meditation menu items. Each id is a distinct constant, and the named menus plus
 * the personalized play entry take 100 through 106 in sequence.
 */
package se.brabero.mind_ii.library.navigation.meditation;

public interface MeditationMenuConstants {

	public final static int MAIN_MENU_ITEM_ID = 0;

	/**
	 * Start counting at 100 the main menu will get ids starting from 0;
	 */
	public final static int WELCOME_MENU_ITEM_ID = 100;

	public final static int GUIDED_MENU_ITEM_ID = 101;

	public final static int SILENT_MENU_ITEM_ID = 102;

	public final static int NOTICE_MENU_ITEM_ID = 103;

	public final static int MORE_APPS_MENU_ITEM_ID = 104;

	public final static int PERSONALIZED_MENU_ITEM_ID = 105;

	public final static int PERSONALIZED_MEDITATION_PLAY = 106;

}
