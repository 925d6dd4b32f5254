/*
 * Builds the statistics screen: onCreateView inflates the layout, wraps it in a ViewModel, styles
 * the period buttons and summary cells in initGUI, and starts an asynchronous definitions load.
 * When definitions arrive, onDefinitionsRetrieved adds one weighted frame per statistic category
 * and creates the StatisticsViewController that handles the figures from then on. The fragment is
 * retained across configuration changes, so its fields outlive each view, and refreshStats does
 * nothing until the controller exists. showInfo, hideInfo and isInfoVisible toggle an explanation
 * overlay and its close icon.
 */
package se.brabero.mind_ii.library.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.asynch.DefinitionCallBack;
import se.brabero.mind_ii.library.db.asynch.GetDefinitionsAsyncTask;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.util.Util;

public class StatisticsFragment extends Fragment implements DefinitionCallBack {
    /**
     * Text size in sp applied to the summary labels and their values.
     */
    protected static final int CELL_TEXT_SIZE = 14;

    /**
     * Null until definitions have been delivered for the first time.
     */
    protected StatisticsViewController statisticsViewController;
    protected ViewModel viewModel;
    protected StringResourceHandler srh;
    protected LayoutInflater inflater;
    protected Context appContext;

    @Override
    public void onAttach(Activity activity) {
        // The application context lives as long as the process, so it outlasts the activity this
        // retained fragment is attached to.
        appContext = activity.getApplicationContext();

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields when the activity is recreated; onCreateView still
        // runs for each new view, rebuilding viewModel and loading definitions again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.statistics_view, container, false);
        // Must be set before initGUI, which looks up every view through it.
        viewModel = new ViewModel(viewGroup);

        srh = StringResourceHandler.getInstance(getActivity().getApplicationContext());

        // Kept for onDefinitionsRetrieved, which inflates category frames after the load
        // completes.
        this.inflater = inflater;

        initGUI();

        // This fragment is passed as the callback, so the loaded definitions come back to
        // onDefinitionsRetrieved.
        new GetDefinitionsAsyncTask(this, this).execute();

        return viewGroup;
    }
    
    public Context getAppContext() {
        return appContext;
    }

    public void showInfo() {
        final ScrollView info = viewModel.getScrollView(R.id.stat_explanation_scroller);
        info.setVisibility(View.VISIBLE);
        final ImageView infoClose = viewModel.getImageView(R.id.stat_info_close);
        infoClose.setVisibility(View.VISIBLE);

        // Returning true for every event consumes ACTION_DOWN, which a view needs to keep
        // receiving the gesture up to ACTION_UP; the overlay closes only when the finger lifts.
        infoClose.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    info.setVisibility(View.INVISIBLE);
                    infoClose.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
    }

    public void hideInfo() {
        ScrollView info = viewModel.getScrollView(R.id.stat_explanation_scroller);
        info.setVisibility(View.VISIBLE);
        ImageView infoClose = viewModel.getImageView(R.id.stat_info_close);

        info.setVisibility(View.INVISIBLE);
        infoClose.setVisibility(View.INVISIBLE);
    }

    /**
     * Judged by the scroller alone, which showInfo and hideInfo toggle together with the close
     * icon.
     */
    public boolean isInfoVisible() {
        ScrollView info = viewModel.getScrollView(R.id.stat_explanation_scroller);
        return info.getVisibility() == View.VISIBLE;
    }

    public void refreshStats() {
        // Null before the first definitions arrive, in which case the call is ignored.
        if(statisticsViewController != null) {
            statisticsViewController.refreshStats();
        }
    }

    protected void initGUI(){
        // getColor returns the resolved color value, not a resource id; the week button starts in
        // the selected color and the month and year buttons in the unselected one.
        int unSelectedColorId = getResources().getColor(R.color.stat_date_btn_text_color);
        int selectedColorId = getResources().getColor(R.color.stat_date_btn_selected_text_color);

        String statBtnFont = getResources().getString(R.string.stat_btns_font);
        String statDateFont = getResources().getString(R.string.stat_date_font);

        TextView monthBtn = viewModel.getTextView(R.id.stat_month_btn);
        monthBtn.setText(srh.month);
        FontManager.setFont(monthBtn, statBtnFont, getActivity().getApplicationContext());
        monthBtn.setTextColor(unSelectedColorId);

        TextView weekBtn = viewModel.getTextView(R.id.stat_week_btn);
        weekBtn.setText(srh.week);
        FontManager.setFont(weekBtn, statBtnFont, getActivity().getApplicationContext());
        weekBtn.setTextColor(selectedColorId);

        TextView yearBtn = viewModel.getTextView(R.id.stat_year_btn);
        yearBtn.setText(srh.year);
        FontManager.setFont(yearBtn, statBtnFont, getActivity().getApplicationContext());
        yearBtn.setTextColor(unSelectedColorId);

        TextView currDate = viewModel.getTextView(R.id.stat_curr_date);
        FontManager.setFont(currDate, statDateFont, getActivity().getApplicationContext());

        TextView infoText = viewModel.getTextView(R.id.stat_explanation_text);
        FontManager.setFont(infoText, "arial.ttf", getActivity().getApplicationContext());
        infoText.setText(srh.statistics_info);

        //Set total meditation count related view elements

        TextView totMedCountLabel = viewModel.getTextViewInLinearLayout(R.id.total_med_count, R.id.menu_label);
        totMedCountLabel.setText(srh.total_number_of_meditations);
        FontManager.setFont(totMedCountLabel, "arialbd.ttf", getActivity().getApplicationContext());
        totMedCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);

        // The weights 0.15 here and 0.45 below give the count value a narrower share of its row
        // than the time value. The size is set after the call so it overrides any size from the
        // style applied inside it.
        TextView countTextView = replaceIconWithTextViewInMenuCell(R.id.total_med_count, 0.15f);
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);


        //Set total meditation time related view elements

        TextView totMedTimeLabel = viewModel.getTextViewInLinearLayout(R.id.total_med_time, R.id.menu_label);
        totMedTimeLabel.setText(srh.total_meditation_time);
        FontManager.setFont(totMedTimeLabel, "arialbd.ttf", getActivity().getApplicationContext());
        totMedTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);

        TextView medTimeTextView = replaceIconWithTextViewInMenuCell(R.id.total_med_time, 0.45f);
        medTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
    }

    private TextView replaceIconWithTextViewInMenuCell(int menuCellId, float weight) {
        // GONE rather than INVISIBLE so the icon takes no space and the new value text takes its
        // place.
        viewModel.getImageViewInLinearLayout(menuCellId, R.id.menu_icon).setVisibility(View.GONE);

        LinearLayout menuCell = viewModel.getLinearLayout(menuCellId);
        TextView menuCellValue = new TextView(getActivity().getApplicationContext());
        // Width 0 with a weight lets the LinearLayout share out spare width by weight instead of
        // by content width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = weight;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = Util.getPixels(getActivity().getApplicationContext(), 15);
        menuCellValue.setGravity(Gravity.RIGHT);
        // The font is set after the text appearance so a typeface from the style cannot replace
        // it.
        menuCellValue.setTextAppearance(getActivity().getApplicationContext(), R.style.menu_cell_text);
        FontManager.setFont(menuCellValue, "arialbd.ttf", getActivity().getApplicationContext());
        menuCell.addView(menuCellValue, params);

        return menuCellValue;
    }

    @Override
    public void onDefinitionsRetrieved(Definitions definitions) {
        LinearLayout categoryContainer = viewModel.getLinearLayout(R.id.stat_categories_container);
        // A load started before a turn of the phone may have filled the new view already.
        categoryContainer.removeAllViews();

        FrameLayout frame;
        // One fewer than the category count, which matches skipping a single none entry; e.g. four
        // categories including none give three frames of weight 1/3 each.
        int weightCount = definitions.getStatisticCategories().size() - 1;

        LinearLayout.LayoutParams frameParams;
        Map<String, FrameLayout> categoryViewIndex = new HashMap<String, FrameLayout>(weightCount);

        for(String category : definitions.getStatisticCategories()) {
            // The match against none ignores case, so None or NONE are skipped as well.
            if(!category.toLowerCase().equals("none".toLowerCase())) {
                // Inflating with the container as parent but not attaching yields
                // LinearLayout.LayoutParams from the XML, which the cast below relies on; addView
                // attaches the frame afterwards.
                frame = (FrameLayout)inflater.inflate(R.layout.statistics_category, categoryContainer, false);

                TextView catLabel = (TextView)frame.findViewById(R.id.stat_category_label);

                catLabel.setText(category);
                String statCategoryFont = getResources().getString(R.string.stat_category_font);
                FontManager.setFont(catLabel, statCategoryFont, getActivity().getApplicationContext());

                frameParams = (LinearLayout.LayoutParams)frame.getLayoutParams();
                frameParams.weight = 1.0f / weightCount;

                categoryContainer.addView(frame);
                // Keyed by category name, so a repeated name keeps only the last frame in the
                // index although both frames are shown.
                categoryViewIndex.put(category, frame);
            }
        }

        // Created only after every frame is in place, since the controller receives the
        // name-to-frame index.
        statisticsViewController = new StatisticsViewController(viewModel, srh, this, definitions, categoryViewIndex);
    }
}
