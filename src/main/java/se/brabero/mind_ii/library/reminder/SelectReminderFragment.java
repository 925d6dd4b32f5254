/*
 * A wizard step that lists what a reminder can trigger: a mindfulness notice, predefined guided
 * and silent meditations, or a personalized meditation. The owner passes in the reminder data,
 * meditation definitions, action helper and wizard through the setters. init then builds the
 * screen from them and highlights the choice already stored in rmd. Each tap records the choice in
 * the shared ReminderMetaData and hands it to the wizard callback for that kind of choice, which
 * moves the wizard on.
 */
package se.brabero.mind_ii.library.reminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.navigation.meditation.CustomMedDef;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.touch.TouchAdapter;
import se.brabero.mind_ii.library.touch.TouchUpAction;

public class SelectReminderFragment extends AbstractFragment {
    
    /**
     * The reminder being edited. Its current state decides which row is highlighted, and the
     * selection handlers write to it before passing it to the wizard.
     */
    protected ReminderMetaData rmd;
    
    protected ActionHelperFragment actionHelperFragment;
    
    /**
     * The full set of definitions. It is filtered by type to build the guided and silent lists,
     * and searched by index when a predefined meditation is picked.
     */
    protected List<MeditationDefinition> meditationDefinitions; 

    protected Wizard reminderWizard;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the references given through the setters, across configuration
        // changes, because the system never calls those setters again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.wiz_choose_meditation);
    }

    @Override
    protected void init(ViewGroup viewGroup) {
        // initGUI reads rmd, meditationDefinitions and actionHelperFragment at once, so every
        // setter must have been called before this runs.
        initGUI();
    }
    
    public void setReminderWizard(Wizard reminderWizard) {
        this.reminderWizard = reminderWizard;
    }

    public void setMeditationDefinitions(List<MeditationDefinition> meditationDefinitions) {
        this.meditationDefinitions = meditationDefinitions;
    }

    public void setRmd(ReminderMetaData rmd) {
        this.rmd = rmd;
    }

    public void setActionHelperFragment(ActionHelperFragment actionHelperFragment) {
        this.actionHelperFragment = actionHelperFragment;
    }

    public ReminderMetaData getReminderMetaData() {
        return rmd;
    }

    protected void initGUI() {
        String headerFont = getResources().getString(R.string.select_reminder_wiz_header_font);
        String contentFont = getResources().getString(R.string.select_reminder_wiz_content_font);
        setTextViewText(R.id.rem_wiz_1_notice_header, srh.mindfulness_notices, headerFont);
        configCell(R.id.rem_wiz_1_notice_cell, srh.mindfulness_notices, contentFont, 
                            R.drawable.list_item_arrow);
        setTextViewText(R.id.rem_wiz_1_guided_header, srh.guided_meditations, headerFont);
        initMeditationCells(R.id.rem_wiz_1_guided_container, "Guided", contentFont);
        setTextViewText(R.id.rem_wiz_1_silent_header, srh.silent_meditations_with_bells, headerFont);
        initMeditationCells(R.id.rem_wiz_1_silent_container, "Silent", contentFont);
        setTextViewText(R.id.rem_wiz_1_peronalized_header, srh.personalized_meditations, headerFont);
        configCell(R.id.rem_wiz_1_personaized_cell, srh.personalized_meditation, 
                            contentFont, R.drawable.list_item_arrow);
        // Colouring runs only after all cells exist, because it looks up the labels inside the
        // notice and personalized cells.
        setSelectedColors();
        initPersonalizedListener();
        initNoticeSelect();
    }
    
    protected void setSelectedColors() {
        // The notice row is coloured only when rmd holds a notice and its reminder type is
        // REM_NOTICE or DEFAULT_NOTICE.
        if (rmd.getNotice() != null && 
                (rmd.getReminderType() == ReminderMetaData.ReminderType.REM_NOTICE || 
                        rmd.getReminderType() == ReminderMetaData.ReminderType.DEFAULT_NOTICE)) {
            getTextViewInView(R.id.rem_wiz_1_notice_cell, R.id.menu_label).setTextColor
                                    (getResources().getColor(R.color.selected_reminder_text_color));
        }
        // The personalized row is coloured for a REM_MEDITATION or DEFAULT_MEDITATION whose
        // meditation type is PERSONALIZED, and the list is then scrolled fully down.
        if ((rmd.getReminderType() == ReminderMetaData.ReminderType.REM_MEDITATION || 
                rmd.getReminderType() == ReminderMetaData.ReminderType.DEFAULT_MEDITATION) && 
                    rmd.getMeditationType() == ReminderMetaData.MeditationType.PERSONALIZED) {
            getTextViewInView(R.id.rem_wiz_1_personaized_cell, R.id.menu_label).setTextColor
                                    (getResources().getColor(R.color.selected_reminder_text_color));
            scrollToBottom();
        }
    }
    
    protected void initNoticeSelect() {
        getView(R.id.rem_wiz_1_notice_cell).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The wizard gets rmd unchanged; unlike the two meditation paths, nothing is
                // written to it here.
                reminderWizard.onSelectNotice(rmd);
            }
        });
    }

    protected void initPersonalizedListener() {
        getView(R.id.rem_wiz_1_personaized_cell).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                personalizedMeditationSelected();
                
            }
        });
    }
    
    /**
     * Filters the definitions by medType and builds one menu item per match, then inflates a row
     * for each item and appends it to the container, in the order the menu holds them.
     */
    protected void initMeditationCells(int containerId, String medType, String fontName) {
        LinearLayout typeContainer = getLinearLayout(containerId);
        List<MeditationDefinition> meditationDefs = MeditationDefinition.getMeditationsOfType
                                                            (medType, meditationDefinitions);
        CustomMedDef menuDef = new CustomMedDef(null, actionHelperFragment);
        // One TouchAdapter is shared by every item in this container. Its up action finds the
        // tapped row from that row's view id.
        TouchAdapter touchAdapter = new TouchAdapter();
        touchAdapter.setUpAction(new ReminderSelectAction());
        for (MeditationDefinition meditationDefinition : meditationDefs) {
            menuDef.addMenuItem(meditationDefinition.getMenuDisplayName(), fontName, R.drawable.check_grey, 
                                        touchAdapter, meditationDefinition.getIndex(),  
                                            R.color.menu_text, getActivity().getApplicationContext());
        }
        
        for (MenuItem menuItem : menuDef.getMenuItems()) {
            View view = inflater.inflate(menuItem.getViewLayout(), null);
            TextView menuLabel = (TextView) view.findViewById(R.id.menu_label);
            setTextViewText(menuLabel, menuItem.getText(),fontName);
            view.setOnTouchListener(menuItem.getMenuItemTouchAction());
            // ReminderSelectAction later passes this id to preDefinedMeditationSelected as a
            // definition index.
            view.setId(menuItem.getId());
            // Rows are matched by display text. If rmd holds a PREDEFINED REM_MEDITATION whose
            // name equals this row's label, the row is coloured. Two definitions with the same
            // name would both be highlighted.
            if (rmd.getMeditationDefinition() != null && 
                    (rmd.getReminderType() == ReminderMetaData.ReminderType.REM_MEDITATION || 
                            rmd.getReminderType() == ReminderMetaData.ReminderType.DEFAULT_MEDITATION) && 
                        rmd.getMeditationType() == ReminderMetaData.MeditationType.PREDEFINED && 
                            menuItem.getText().equals
                                (rmd.getMeditationDefinition().getMenuDisplayName())) {
                menuLabel.setTextColor
                    (getResources().getColor(R.color.selected_reminder_text_color));
                // A match in the silent list also scrolls down; a match in the guided list leaves
                // the scroll position as it is.
                if (medType.equals("Silent")) scrollToBottom();
            }
            ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
            // The arrow is set here after inflation, whatever drawable was passed to addMenuItem.
            icon.setImageResource(R.drawable.list_item_arrow);
            typeContainer.addView(view);
        }
    }
    
    protected void scrollToBottom() {
        final ScrollView sv = getScrollView(R.id.rem_wiz_1_scroll);
        // Posting delays the scroll until the view has been laid out. Calling fullScroll before
        // layout would have no content height to scroll through.
        sv.post(new Runnable() {        
            @Override
            public void run() {        
                sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
    
    private void personalizedMeditationSelected() {
        // Only the meditation type is set here. The reminder type and any earlier definition are
        // left as they were.
        rmd.setMeditationType(ReminderMetaData.MeditationType.PERSONALIZED);
        reminderWizard.onSelectPersonalizedEditor(rmd);
    }
    
    /**
     * Looks up the definition with this index, then marks rmd as a predefined REM_MEDITATION. All
     * three writes happen before the wizard callback, so the next step sees a complete selection.
     */
    public void preDefinedMeditationSelected(int defIndex) {
        MeditationDefinition definition = MeditationDefinition.getDefinition
                                                            (defIndex, meditationDefinitions);
        rmd.setMeditationDefinition(definition);
        rmd.setReminderType(ReminderMetaData.ReminderType.REM_MEDITATION);
        rmd.setMeditationType(ReminderMetaData.MeditationType.PREDEFINED);
        reminderWizard.onMeditationSelected(rmd);
    }
    
    /**
     * On selection of meditation
     */
    protected class ReminderSelectAction extends TouchUpAction {

        private static final long serialVersionUID = -7612170317501920043L;

        public ReminderSelectAction() {
        }
        
        @Override
        public void execute(View view) {
            // The row's id, set from its menu item in initMeditationCells, serves as the
            // definition index.
            preDefinedMeditationSelected(view.getId());
        }
    }

}
