/*
 * Shows a dialog that lists guided meditation definitions as rows, with a check icon visible only
 * on the chosen row, and commits the choice when Done is released. newInstance hands in the list,
 * a callback and a preselected index, and onCreate prepares the string, settings and row-map
 * helpers that onCreateView uses. The starting choice is the passed index or else the saved
 * setting, clamped into the list's range. Row clicks move the check mark, and releasing Done saves
 * the index, passes it to the callback and dismisses.
 */
package se.brabero.mind_ii.library.personalized;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;

public class GuidedMeditationSelectionDialog extends DialogFragment {

	private ViewModel viewModel;
	private StringResourceHandler srh;
	private SettingsDAO settingsDAO;
	/**
	 * The value -1 means no preselection, so onCreateView falls back to the saved setting.
	 */
	private int selectedIndex = -1;
	private List<MeditationDefinition> guidedMeditationDefs;
	private PersonalizedGuideSelectedCallBack personalizedGuideSelectedCallBack;
	/**
	 * Index of the row that shows the check mark; the row click listeners and the Done touch
	 * listener all read and write it.
	 */
	private int chosenPersonalizedIndex;
	/**
	 * Keyed by row index, the same value set as each row's view id, so a click can find the row to
	 * uncheck.
	 */
	private SparseArray<LinearLayout> menuItems;


	public GuidedMeditationSelectionDialog() {
	}
	
	/**
	 * Passing a negative selectedIndex leaves the starting choice to the saved setting.
	 */
	public static GuidedMeditationSelectionDialog newInstance(List<MeditationDefinition> guidedMeditationDefs, PersonalizedGuideSelectedCallBack personalizedGuideSelectedCallBack, int selectedIndex) {
		GuidedMeditationSelectionDialog guidedMeditationSelectionDialog = new GuidedMeditationSelectionDialog();
		guidedMeditationSelectionDialog.setMeditationDefinitions(guidedMeditationDefs);
		guidedMeditationSelectionDialog.setPersonalizedGuideSelectedCallBack(personalizedGuideSelectedCallBack);
		guidedMeditationSelectionDialog.setSelectedIndex(selectedIndex);
		return guidedMeditationSelectionDialog;
	}
	
	private void setMeditationDefinitions(List<MeditationDefinition> guidedMeditationDefs) {
		this.guidedMeditationDefs = guidedMeditationDefs;
	}

	private void setPersonalizedGuideSelectedCallBack(PersonalizedGuideSelectedCallBack personalizedGuideSelectedCallBack) {
		this.personalizedGuideSelectedCallBack = personalizedGuideSelectedCallBack;
	}

	private void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, as the list and the callback come in through newInstance, not the arguments.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        this.srh = StringResourceHandler.getInstance(getActivity().getApplicationContext());
        this.settingsDAO = SettingsDAO.getInstance(getActivity().getApplicationContext());
        this.menuItems = new SparseArray<LinearLayout>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.guided_meditation_selector, container, false);
        viewModel = new ViewModel(v);
        
        LinearLayout content = viewModel.getLinearLayout(R.id.guided_meditation_selector_content);
        
        final int n = guidedMeditationDefs.size();
        LinearLayout menuItem;
        // Only values above -1 count as a preselection: 2 is used as is, while -1 reads the saved
        // index.
        if (selectedIndex > -1) {
        	chosenPersonalizedIndex = selectedIndex;
        } else {
        	chosenPersonalizedIndex = settingsDAO.getPersonalizedGuidedIndex();
        }
        
        // Clamps the choice into 0..n-1, so with n = 3 a saved 5 becomes 2 and -4 becomes 0. With
        // an empty list, n-1 is -1, so the index ends at -1 and no row is built.
        if (chosenPersonalizedIndex < 0) {
        	chosenPersonalizedIndex = 0;
        }
        if (chosenPersonalizedIndex > n - 1) {
        	chosenPersonalizedIndex = n - 1;
        }
		for (int i = 0; i < n; i ++) {
			// The first row uses the top layout and the last uses the bottom layout; a one-item
			// list gets only the top layout because i == 0 is tested first.
			if (i == 0) {
				menuItem = (LinearLayout)inflater.inflate(R.layout.menu_cell_top, null);
			} else if (i == n-1) {
				menuItem = (LinearLayout)inflater.inflate(R.layout.menu_cell_bottom, null);
			} else {
				menuItem = (LinearLayout)inflater.inflate(R.layout.menu_cell_mid, null);
			}
			
			TextView menuLabel = (TextView)menuItem.findViewById(R.id.menu_label);
			FontManager.setFont(menuLabel, "arialbd.ttf", getActivity().getApplicationContext());
			menuLabel.setText(guidedMeditationDefs.get(i).getMenuDisplayName());
			ImageView menuIcon = (ImageView)menuItem.findViewById(R.id.menu_icon);
			menuIcon.setImageResource(R.drawable.check_grey);
			
			if (i == chosenPersonalizedIndex) {
				menuIcon.setVisibility(View.VISIBLE);
			} else {
				menuIcon.setVisibility(View.INVISIBLE);
			}
			
			// The row's id is its index, which the click listener reads back both to look up the
			// row and as the new choice.
			menuItem.setId(i);
			
			menuItems.put(i, menuItem);
			
			menuItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					// Hides the check on the current row before showing it on the clicked one, so
					// only one stays visible; clicking the already-checked row hides and then
					// reshows the same icon.
					LinearLayout curr = menuItems.get(chosenPersonalizedIndex);
					ImageView icon = (ImageView)curr.findViewById(R.id.menu_icon);
					icon.setVisibility(View.INVISIBLE);
					
					LinearLayout next = menuItems.get(clickedView.getId());
					ImageView icon2 = (ImageView)next.findViewById(R.id.menu_icon);
					icon2.setVisibility(View.VISIBLE);
					
					chosenPersonalizedIndex = clickedView.getId();
				}
			});
			content.addView(menuItem);
		}
		
		final TextView doneBtn = viewModel.getTextView(R.id.custom_start_btn);
		
		TextView topBarHeader = viewModel.getTextView(R.id.top_bar_header);
		FontManager.setFont(topBarHeader, "arialbd.ttf", getActivity().getApplicationContext());
		topBarHeader.setText(srh.guided);
		
		FontManager.setFont(doneBtn, "arialbd.ttf", getActivity().getApplicationContext());
		doneBtn.setText(srh.done);
		doneBtn.setVisibility(View.VISIBLE);
		
		// Touch down swaps in the pressed background, and touch up restores it and commits the
		// choice. Returning true consumes every event, including moves and cancels.
		doneBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					doneBtn.setBackgroundResource(R.drawable.done_selected);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					doneBtn.setBackgroundResource(R.drawable.done);
					// The index is saved first so a later opening without a preselection starts
					// here; then the callback gets the same index and the dialog closes.
					settingsDAO.setPersonalizedGuidedIndex(chosenPersonalizedIndex);
					personalizedGuideSelectedCallBack.personalizedGuideSelected(chosenPersonalizedIndex);
					dismiss();
				}
				return true;
			}
		});
		
		ImageView topBarLogo = viewModel.getImageView(R.id.top_bar_logo);
		topBarLogo.setVisibility(View.INVISIBLE);
		
        return v;
	}
}
