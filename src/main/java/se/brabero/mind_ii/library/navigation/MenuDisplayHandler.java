/*
 * Shows a MenuDef by posting the work to a Handler, so the fragment changes run on a later pass of
 * the creating thread's message loop, not inside the caller. Each run stores the definition as
 * current in menuRepo and builds a MenuFragment through the overridable createMenuFragment. It
 * also builds a HeaderFragment, plus a TopBarFragment and TopTextFragment when the definition asks
 * for them. All of these are handed to the FragmentSwitcher, and switchFragments is called last.
 * The replace path also sets a slide direction and takes the top-bar link from srh.mind_apps_url.
 */
package se.brabero.mind_ii.library.navigation;

import android.os.Handler;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;

public class MenuDisplayHandler 
{
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so this class must
	 * be created on such a thread, normally the main thread.
	 */
	protected final Handler handler = new Handler();
	protected final ActionHelperFragment actionHelperFragment;
	
	protected final MenuRepo menuRepo;
	
	
	/**
	 * Construct a handler.
	 * 
	 * @param actionHelperFragment an ActionHelperFragment
	 * @param menuRepo a menu repository
	 */
	public MenuDisplayHandler(ActionHelperFragment actionHelperFragment, MenuRepo menuRepo)
	{ 
		this.actionHelperFragment = actionHelperFragment;
		this.menuRepo = menuRepo;
	}

	public void addMenuFragment(final MenuDef menuDef)
	{
		Runnable addRunner = new Runnable() 
		{
      		@Override
      		public void run()
      		{
      			addMenuFragmentNow(menuDef);
      		}
     	};
     	
     	// Deferred through the handler: the menu appears only after the current message finishes,
     	// not when this method returns.
     	handler.post(addRunner);
	}
	
	public void replaceMenuFragment(final MenuDef menuDef, final AppConstants.SlideDirection slideDirection)
	{
		Runnable replaceRunner = new Runnable() 
		{
      		@Override
      		public void run()
      		{
      			replaceMenuFragmentNow(menuDef, slideDirection);
      		}
     	};
     	
     	handler.post(replaceRunner);
	}
	
	protected void addMenuFragmentNow(MenuDef menuDef)
	{
		// The repo is updated before the switcher check, so the definition becomes current even
		// when no switcher exists and nothing is shown.
		menuRepo.setCurrentMenuDef(menuDef);
		MenuFragment menuFragment = createMenuFragment(menuDef);
		
		HeaderFragment menuHeaderFragment = HeaderFragment.getInstance(actionHelperFragment, menuDef);

		FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
		if (fragmentSwitcher != null)
		{
			fragmentSwitcher.setContentFragment(menuFragment);
			fragmentSwitcher.setHeaderFragment(menuHeaderFragment);

			if (menuDef.hasTopBar())
			{
				TopBarFragment topBarFragment = new TopBarFragment();
				TopBarConfig topBarConfig = new TopBarConfig();
				topBarConfig.setTopBarHeaderText(menuDef.getTopBarText());
				// The add path sets this fixed non-empty string as the link URL, while
				// replaceMenuFragmentNow uses srh.mind_apps_url.
				topBarConfig.setTopBarLinkUrl("not empty");

				topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
				fragmentSwitcher.setTopBarFragment(topBarFragment);
			}
			
			if (menuDef.hasTopText())
			{
				
				TopTextFragment topTextFragment = new TopTextFragment();
				fragmentSwitcher.setTopTextFragment(topTextFragment);
			}

			// Called after every fragment setter, so a single switch applies content, header and
			// the optional top bar and top text together.
			fragmentSwitcher.switchFragments();
		}
	}
	
	protected void replaceMenuFragmentNow(MenuDef menuDef, AppConstants.SlideDirection slideDirection)
	{
		menuRepo.setCurrentMenuDef(menuDef);
		MenuFragment menuFragment = createMenuFragment(menuDef);
		
		HeaderFragment menuHeaderFragment = HeaderFragment.getInstance(actionHelperFragment, menuDef);

		FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
		if (fragmentSwitcher != null)
		{
			fragmentSwitcher.setContentFragment(menuFragment);
			fragmentSwitcher.setHeaderFragment(menuHeaderFragment);
			// Only the replace path sets a slide direction, so an added menu uses whatever the
			// switcher holds by default.
			fragmentSwitcher.setSlideDirection(slideDirection);

			if (menuDef.hasTopBar())
			{
				StringResourceHandler srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
				TopBarFragment topBarFragment = new TopBarFragment();
				TopBarConfig topBarConfig = new TopBarConfig();
				topBarConfig.setTopBarHeaderText(menuDef.getTopBarText());
				topBarConfig.setTopBarLinkUrl(srh.mind_apps_url);

				topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
				fragmentSwitcher.setTopBarFragment(topBarFragment);
			}

			if (menuDef.hasTopText())
			{
				TopTextFragment topTextFragment = new TopTextFragment();
				fragmentSwitcher.setTopTextFragment(topTextFragment);
			}

			fragmentSwitcher.switchFragments();
		}
	}

	/**
	 * Creates the MenuFragment for the given menu definition. This method
	 * can be overridden if the MenuFragment needs special treatment. By
	 * default it will just create a regular MenuFragment.
	 * 
	 * @param menuDef the menu definition
	 * @return created MenuFragment
	 */
	protected MenuFragment createMenuFragment(MenuDef menuDef) 
	{
		// The default ignores menuDef and returns a MenuFragment without arguments; subclasses can
		// use the definition.
		return new MenuFragment();

	}
}
