/*
 * Menu action that loads the main menu definition from an XML resource and puts it in place of the
 * current menu. Each execute parses a new MenuDef through XmlUtil, passing on the listener,
 * definitions, display handler, helper fragment, personalized-play callback and reminder wizard
 * stored at construction. It then asks the display handler to replace the menu fragment using the
 * stored slide direction.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.content.Context;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.personalized.PlayPersonalizedCallBack;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class ShowMainMenuAction implements MenuAction {
	
	private MenuSelectedListener menuSelectedListener;
	private MenuDisplayHandler menuDisplayHandler;
	private AppConstants.SlideDirection slideDirection;
	private Definitions definitions;
	private final ActionHelperFragment actionHelperFragment;
	private final PlayPersonalizedCallBack playPersonalizedCallBack;
	private final Wizard reminderWizard;

	public ShowMainMenuAction(MenuSelectedListener menuSelectedListener, MenuDisplayHandler menuDisplayHandler, AppConstants.SlideDirection slideDirection, Definitions definitions, PlayPersonalizedCallBack playPersonalizedCallBack, Wizard reminderWizard, ActionHelperFragment actionHelperFragment) {
		this.menuSelectedListener = menuSelectedListener;
		this.menuDisplayHandler = menuDisplayHandler;
		this.slideDirection = slideDirection;
		this.definitions = definitions;
		this.playPersonalizedCallBack = playPersonalizedCallBack;
		this.reminderWizard = reminderWizard;
		this.actionHelperFragment = actionHelperFragment;
	}

	@Override
	public void execute() {
		final Context context = actionHelperFragment.getAppContext();
		// Both the package argument and the resource name come from the app context's package,
		// giving a name in package:type/name form; for a package a.b it is a.b:xml/main_menu_def.
		final MenuDef meditationMainMenuDef = XmlUtil.getMenuDefinition(menuSelectedListener, context.getPackageName(), context.getPackageName() + ":xml/main_menu_def", definitions, menuDisplayHandler, actionHelperFragment, playPersonalizedCallBack, reminderWizard);
		menuDisplayHandler.replaceMenuFragment(meditationMainMenuDef,slideDirection);
	}

}
