package se.brabero.mind_ii.library.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.xml.XmlUtil;

/**
 * Shows the menu that the hosting activity reports as current through MenuRepo, with one inflated
 * row per MenuItem.
 */
public class MenuFragment extends Fragment {


	/**
	 * Default constructor required by Android
	 */
	public MenuFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, so the view is rebuilt in
		// onCreateView from the activity's current menu definition each time.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("UnnecessaryLocalVariable")
		final ViewGroup viewGroup =  (ViewGroup) inflater.inflate(R.layout.menu_from_bottom, container, false);
		final LinearLayout menuContainer =  (LinearLayout) viewGroup.findViewById(R.id.menu_container);
		final MenuDef menuDef = getMenuDef();
		
		// If we don't have any menuheader and are on a small screen
		if (XmlUtil.isSmallLayout(getActivity().getApplicationContext()) && menuDef.getMenuHeader().equals("")) {
			final ScrollView sc = (ScrollView) viewGroup;
			sc.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT; // Make menu fill whole screen
		} else {
			if (viewGroup instanceof ScrollView) { // the layout root is not always a ScrollView
				final ScrollView sv = (ScrollView) viewGroup;
				// The scroll is posted so that it runs after layout, when the content has a height
				// to scroll through.
				sv.post(new Runnable() {
					@Override
					public void run() {
					sv.scrollBy(0,menuDef.getInitialScrollStart());
					}
				});
			}
		}
		// Rows go into the inner menu_container and not into the root, because a ScrollView holds
		// only one direct child.
		createMenuDefItems(inflater, menuContainer);
		return viewGroup;
	}

	/**
	 * Rows are added in list order. An empty list leaves the container empty.
	 */
	private void createMenuDefItems(LayoutInflater inflater, ViewGroup viewGroup) {
		final MenuDef menuDef = getMenuDef();
		List<MenuItem> menuItems = menuDef.getMenuItems();

		for (MenuItem menuItem : menuItems) {

			// Inflate the MenuItem layout
			View menuItemView = inflater.inflate(menuItem.getViewLayout(), null);

			configureMenuItemText(menuItem, menuItemView);
			configureMenuItemIcon(menuItem, menuItemView);

			// Add the Touch Adapter to the MenuItem
			menuItemView.setOnTouchListener(menuItem.getMenuItemTouchAction());
			
			// Apply id to the menuItem
			menuItemView.setId(menuItem.getId());

			// Add the MenuItem to the Menu
			viewGroup.addView(menuItemView);
		}
	}

	private void configureMenuItemIcon(MenuItem menuItem, View menuItemView) {
		final ImageView menuIcon = (ImageView) menuItemView.findViewById(R.id.menu_icon);
		menuIcon.setImageDrawable(menuItem.getIcon());
	}

	/**
	 * Set up and configure all text needed for the current MenuItem
	 * 
	 * @param menuItem
	 *            the MenuItem for which to configure text
	 * @param menuItemView
	 *            the view in which the text elements are located
	 */
	private void configureMenuItemText(MenuItem menuItem, View menuItemView) {
		final MenuDef menuDef = getMenuDef();
		TextView menuText = (TextView) menuItemView.findViewById(R.id.menu_label);
		menuText.setText(menuItem.getText());
		menuText.setTextColor(getResources().getColor(menuItem.getTextColorResId()));
		// The size is in scale-independent pixels, so it follows the user's font-size setting.
		menuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuDef.getItemTextSizeSp());
		FontManager.setFont(menuText, menuItem.getFontName(), getActivity().getApplicationContext());
	}


	/**
	 * Throws instead of returning null when the fragment is detached or the activity does not
	 * implement MenuRepo, so callers never get a null definition.
	 */
	private MenuDef getMenuDef() {
		FragmentActivity activity = getActivity();
		if(activity!=null && activity instanceof MenuRepo) {
			MenuRepo menuRepo = (MenuRepo) activity;
			return menuRepo.getCurrentMenuDef();
		} else {
			throw new RuntimeException("Error! Could not retrieve menu definition!");
		}
	}


}
