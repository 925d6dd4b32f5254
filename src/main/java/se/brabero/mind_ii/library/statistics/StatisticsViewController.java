/*
 * Drives the statistics screen: touch listeners on three period buttons and two arrow buttons
 * change the period and date held in a StatisticsModel. Every change goes through
 * displayStatistics, which rewrites the date label and starts a GetStatisticsResultAsyncTask that
 * is given this controller. onStatisticsResult fills in the totals, shifts the bars right when
 * category labels are wide, and animates each category's bar, shadow and count to a width set by
 * its share of the total. The constructor wires the listeners and requests the first result, so
 * the views reached through the ViewModel must already exist.
 */
package se.brabero.mind_ii.library.statistics;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.animation.AnimationAdapter;
import se.brabero.mind_ii.library.animation.ResizeAnimation;
import se.brabero.mind_ii.library.db.asynch.GetStatisticsResultAsyncTask;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.util.Util;

/**
 * Encapsule the complete statistics view with:
 * 
 * 1. Buttons to move week, month or yearly view back and forward.
 * 2. Function buttons for view mode
 * 3. Progress bars drawing of the progress.
 * 
 *
 */
public class StatisticsViewController {



	 protected final StatisticsModel statisticsModel;
	 protected ViewModel viewModel;
	 protected StatisticsFragment statisticsFragment;
	 /**
	  * Bar width in dp for a category holding the whole total; starts at MAX_BAR_WIDTH_DP and is
	  * lowered by checkAndSetMargins when labels are wide.
	  */
	 protected float calculatedMaxBarWidth = MAX_BAR_WIDTH_DP;
	 protected Definitions definitions;
	 /**
	  * Localized month names in calendar order, indexed by StatisticsModel.getMonth(), which must
	  * therefore lie in 0..11.
	  */
	 protected String[] monthIndex;
	 /**
	  * Maps each category key to its row layout; the same keys are looked up in the result's
	  * category map, so every key must be present there.
	  */
	 protected Map<String,FrameLayout> categoryViewIndex;
	 
	 protected static final float MAX_BAR_WIDTH_DP = 185;
	 protected static final long BAR_ANIMATION_DURATION = 500;
	 protected static final float MED_VALUE_LEFT_MARGIN = 10;
	 protected static final float MED_VALUE_RIGHT_MARGIN = 10;
	 /**
	  * Floor in dp so a category with a zero count still shows a sliver of bar.
	  */
	 protected static final float MIN_BAR_WIDTH = 2;
     protected StringResourceHandler srh;
    
	
	public StatisticsViewController(ViewModel viewModel, StringResourceHandler srh,
			StatisticsFragment statisticsFragment, Definitions definitions, 
			Map<String,FrameLayout> categoryViewIndex) {
		this.viewModel = viewModel;
		this.statisticsFragment = statisticsFragment;
		this.definitions = definitions;
		this.categoryViewIndex= categoryViewIndex;
		statisticsModel = new StatisticsModel();
		this.srh = srh; 
		// Built once here, so month names follow the string handler as it was at construction.
		monthIndex = new String[]{srh.jan,srh.feb,srh.mar,srh.apr,srh.may,srh.jun,srh.jul,srh.aug,srh.sep,srh.oct,srh.nov,srh.dec};
		// Listeners are wired before the first query so the buttons respond while the result
		// loads.
		init();
		displayStatistics();
	}
	
	
	private void init(){
		final TextView weekBtn = viewModel.getTextView(R.id.stat_week_btn);
		final TextView monthBtn = viewModel.getTextView(R.id.stat_month_btn);
		final TextView yearBtn = viewModel.getTextView(R.id.stat_year_btn);
		
		final ImageView nextDateBtn = viewModel.getImageView(R.id.next_date_btn);
		final ImageView prevDateBtn = viewModel.getImageView(R.id.prev_date_btn);
		
		final int unSelectedColorId = statisticsFragment.getResources().getColor(R.color.stat_date_btn_text_color); 
		final int selectedColorId = statisticsFragment.getResources().getColor(R.color.stat_date_btn_selected_text_color); 
		
		// Each period button acts on ACTION_DOWN, marks itself selected, resets the other two,
		// then reloads; returning true claims the whole gesture.
		weekBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					monthBtn.setBackgroundResource(R.drawable.month_btn);
					monthBtn.setTextColor(unSelectedColorId);
					yearBtn.setBackgroundResource(R.drawable.year_btn);
					yearBtn.setTextColor(unSelectedColorId);
					weekBtn.setBackgroundResource(R.drawable.week_btn_selected);
					weekBtn.setTextColor(selectedColorId);
					statisticsModel.setDatestate(StatisticsModel.DateState.WEEK);
					displayStatistics();
				}
				return true;
			}			
		});
		
		monthBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					monthBtn.setBackgroundResource(R.drawable.month_btn_selected);
					monthBtn.setTextColor(selectedColorId);
					yearBtn.setBackgroundResource(R.drawable.year_btn);
					yearBtn.setTextColor(unSelectedColorId);
					weekBtn.setBackgroundResource(R.drawable.week_btn);
					weekBtn.setTextColor(unSelectedColorId);
					statisticsModel.setDatestate(StatisticsModel.DateState.MONTH);
					displayStatistics();
				}
				return true;
			}			
		});
		
		yearBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					monthBtn.setBackgroundResource(R.drawable.month_btn);
					monthBtn.setTextColor(unSelectedColorId);
					yearBtn.setBackgroundResource(R.drawable.year_btn_selected);
					yearBtn.setTextColor(selectedColorId);
					weekBtn.setBackgroundResource(R.drawable.week_btn);
					weekBtn.setTextColor(unSelectedColorId);
					statisticsModel.setDatestate(StatisticsModel.DateState.YEAR);
					displayStatistics();
				}
				return true;
			}			
		});
		
		// The arrows show a pressed image on ACTION_DOWN and move the date only on ACTION_UP;
		// returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
		// listener.
		nextDateBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					nextDateBtn.setImageResource(R.drawable.next_stat_date_selected);
				}else if(action == MotionEvent.ACTION_UP){
					nextDateBtn.setImageResource(R.drawable.next_stat_date);
					// The direction flag is true for forward; the unit rolled matches the current
					// period, so one tap moves a week, a month or a year.
					switch(statisticsModel.getDatestate()){
					case WEEK:
						statisticsModel.rollWeek(true);
						break;
					case MONTH:
						statisticsModel.rollMonth(true);
						break;
					case YEAR:
						statisticsModel.rollYear(true);
						break;
					}
					displayStatistics();
				}
				return true;
			}
		});
		
		prevDateBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					prevDateBtn.setImageResource(R.drawable.prev_stat_date_selected);
				}else if(action == MotionEvent.ACTION_UP){
					prevDateBtn.setImageResource(R.drawable.prev_stat_date);
					switch(statisticsModel.getDatestate()){
					case WEEK:
						statisticsModel.rollWeek(false);
						break;
					case MONTH:
						statisticsModel.rollMonth(false);
						break;
					case YEAR:
						statisticsModel.rollYear(false);
						break;
					}
					displayStatistics();

				}
				return true;
			}
		});
	}
	
	
	public void refreshStats(){
		this.displayStatistics();
	}
	
	private void displayStatistics() {
		// The date label is updated at once and the counts follow when the background task
		// completes.
		switch(statisticsModel.getDatestate()){
			case WEEK:
				displayWeekMonthYear();
			break;
			case MONTH:
				displayMonthYear();
				break;
			case YEAR:
				displayYear();
				break;
			
		}
		new GetStatisticsResultAsyncTask(this, statisticsModel, statisticsFragment).execute();
	}


	private void displayWeekMonthYear() {
		StringBuilder sb;
		// The divider string is read through the date label's Resources because it comes from
		// R.string, not from the string handler.
		String weekMonthDivider = viewModel.getTextView(R.id.stat_curr_date).getResources().getString(R.string.stat_week_month_divider);
		String strMonth = monthIndex[statisticsModel.getMonth()];
		String strWeek = srh.getString("week");
		// For week 12 and month index 2 this yields the localized "week" word, a space, 12, the
		// divider, the third month name, a space and the year.
		sb = new StringBuilder(strWeek).append(" ").append(statisticsModel.getWeek()).append(weekMonthDivider).append(strMonth).append(" ").append(statisticsModel.getYear());
		viewModel.getTextView(R.id.stat_curr_date).setText(sb);
	}
	
	private void displayMonthYear() {
		StringBuilder sb;
		String strMonth = monthIndex[statisticsModel.getMonth()];
		sb = new StringBuilder(strMonth).append(" ").append(statisticsModel.getYear());
		viewModel.getTextView(R.id.stat_curr_date).setText(sb);
	}

	private void displayYear() {
		StringBuilder sb;
		sb = new StringBuilder().append(statisticsModel.getYear());
		viewModel.getTextView(R.id.stat_curr_date).setText(sb);
	}

	public void onStatisticsResult(StatisticsResult statisticsResult){
		
		LinearLayout medCountCell = viewModel.getLinearLayout(R.id.total_med_count);
		// The value text is taken as the last child of the count row.
		TextView medCountValue = (TextView)medCountCell.getChildAt(medCountCell.getChildCount()-1);
		StringBuilder sb = new StringBuilder().append(statisticsResult.getTotalMeditationCount());
		medCountValue.setText(sb);

		LinearLayout medTimeCell = viewModel.getLinearLayout(R.id.total_med_time);
		TextView medTimeValue = (TextView)medTimeCell.getChildAt(medCountCell.getChildCount()-1);
		sb = new StringBuilder().append(statisticsResult.getTotalHours()).append(" ").
				append(srh.hour_abbrevation).append("  ").
				append(statisticsResult.getOverdueMinutes()).append(" ").
				append(srh.minute_abbrevation);
		medTimeValue.setText(sb);
		
		Paint p = new Paint();
		// The typeface comes from an arbitrary row, since HashMap-style order is not fixed; an
		// empty categoryViewIndex makes get(0) throw.
		FrameLayout fl = new ArrayList<FrameLayout>(categoryViewIndex.values()).get(0);
		TextView label = (TextView)fl.findViewById(R.id.stat_category_label);
		p.setTypeface(label.getTypeface());
		
		// Margins must be set before the animations are built, because checkAndSetMargins changes
		// calculatedMaxBarWidth, which getBarWidth reads.
		float maxLabelWidth = getMaxLabelWidth(p);
		checkAndSetMargins(maxLabelWidth,statisticsResult);
		initBarAnimations(p, statisticsResult);
		// The total is stored only after the views are updated from it.
		statisticsModel.setTotCount(statisticsResult.getTotalMeditationCount());
	}
	
	protected void initBarAnimations(Paint p, StatisticsResult statisticsResult){
		List<ResizeAnimation> barAnimationList = new ArrayList<ResizeAnimation>();
		for(String key : categoryViewIndex.keySet()){
			FrameLayout frameLayout = categoryViewIndex.get(key);
			ImageView categoryBar = (ImageView)frameLayout.findViewById(R.id.stat_category_bar);
			ImageView categoryBarShadow = (ImageView)frameLayout.findViewById(R.id.stat_category_shadow);
			TextView categoryValue =(TextView)frameLayout.findViewById(R.id.stat_catecory_value);
			// A key missing from the result's category map causes a NullPointerException here.
			int catCount = statisticsResult.getCategoryResults().get(key).getCategoryCount();
			categoryValue.setText(""+catCount);
			// Every bar animates to its count's width, so the bars follow the period shown even
			// when its total equals the previous one's.
			barAnimationList.addAll(getBarAnimations(categoryBar,categoryBarShadow,categoryValue, statisticsResult, catCount, p));
		}
		// All animations are collected first and started in one pass so the bars grow together.
		for(ResizeAnimation barAnim : barAnimationList){
			barAnim.start();
		}		
	}

	protected void checkAndSetMargins(float maxLabelWidth, StatisticsResult statisticsResult) {
		// Below or at 60 nothing changes and calculatedMaxBarWidth keeps its current value.
		if(maxLabelWidth > 60){
			// Example: a widest label of 80 gives percDiff 20, bar and shadow margins of 137 dp,
			// value margin of 135 dp and a maximum bar width of 165 dp.
			float percDiff = maxLabelWidth - 60;
			float marg1 = 112 + percDiff + 5;
			int leftPixelMargin = Util.getPixels(statisticsFragment.getActivity().getApplicationContext(), marg1);
			float marg2 = 110 + percDiff + 5;
			int leftPixelTextMargin = Util.getPixels(statisticsFragment.getActivity().getApplicationContext(), marg2);
			calculatedMaxBarWidth = MAX_BAR_WIDTH_DP - percDiff;
			for(String key : categoryViewIndex.keySet()){
				FrameLayout frameLayout = categoryViewIndex.get(key);
				ImageView categoryBar = (ImageView)frameLayout.findViewById(R.id.stat_category_bar);
				FrameLayout.LayoutParams frParams = (FrameLayout.LayoutParams)categoryBar.getLayoutParams();
				frParams.leftMargin = leftPixelMargin;
				ImageView categoryBarShadow = (ImageView)frameLayout.findViewById(R.id.stat_category_shadow);
				FrameLayout.LayoutParams frParams1 = (FrameLayout.LayoutParams)categoryBarShadow.getLayoutParams();
				frParams1.leftMargin = leftPixelMargin;
				TextView categoryValue =(TextView)frameLayout.findViewById(R.id.stat_catecory_value);
				FrameLayout.LayoutParams frParams2 = (FrameLayout.LayoutParams)categoryValue.getLayoutParams();
				frParams2.leftMargin = leftPixelTextMargin;
				// The count text is rewritten here as well as in initBarAnimations, so the label
				// matches the new layout pass.
				categoryValue.setText(""+statisticsResult.getCategoryResults().get(key).getCategoryCount());
				// Changing LayoutParams fields in place has no effect until a layout is requested.
				frameLayout.requestLayout();
			}
			
		}		

	}

	protected float getMaxLabelWidth(Paint p) {
		// Starts at 0, so an empty category list returns 0 and checkAndSetMargins leaves the
		// layout unchanged.
		float retVal = 0;
		for(String s : definitions.getStatisticCategories()){
			// Multi-line categories are measured line by line, so the widest single line counts,
			// not the whole string.
			String[] categoryLines = s.split("\n");
			for(String categoryLine : categoryLines){
				float valueTextWidth = p.measureText(categoryLine);
				if(valueTextWidth > retVal){
					retVal = valueTextWidth;
				}
			}
		}
		return retVal;
	}

	protected List<ResizeAnimation> getBarAnimations(final ImageView barView, ImageView shadowView, final TextView valueView,
			StatisticsResult result,final int medCount, Paint p) {
		List<ResizeAnimation> animationList = new ArrayList<ResizeAnimation>();
		// The count stays hidden while the bar grows and appears only when the bar animation ends.
		valueView.setVisibility(View.INVISIBLE);
		float barWidth = getBarWidth(result, medCount);
		// Bar and shadow both animate from their current layout width to the same target, so a
		// repeat display grows or shrinks the bars from where they stand.
		ResizeAnimation barAnim =  new ResizeAnimation(statisticsFragment.getActivity().getApplicationContext(), barView, barView.getLayoutParams().width, barWidth, BAR_ANIMATION_DURATION);
		ResizeAnimation shadowAnim =  new ResizeAnimation(statisticsFragment.getActivity().getApplicationContext(), shadowView, shadowView.getLayoutParams().width, barWidth, BAR_ANIMATION_DURATION);
		
		// By default the value view ends 10 dp short of the bar's end, so a right-aligned count
		// sits inside the bar.
		int valueViewWidth = getPixels(barWidth) - getPixels(MED_VALUE_LEFT_MARGIN);
		valueView.setTextColor(statisticsFragment.getResources().getColor(R.color.stat_bar_value_above_zero));
		float valueTextWidth = p.measureText(""+medCount);
		// If the count text plus both 10 dp margins does not fit inside the bar, the value view is
		// widened past the bar's end and recolored so it reads outside it; at the 2 dp minimum
		// width this case always applies.
		if((getPixels(MED_VALUE_LEFT_MARGIN+MED_VALUE_RIGHT_MARGIN)+valueTextWidth) > getPixels(barWidth)){
			valueViewWidth =(int)(getPixels(barWidth) + valueTextWidth) + getPixels(MED_VALUE_LEFT_MARGIN);
			valueView.setTextColor(statisticsFragment.getResources().getColor(R.color.stat_bar_value_zero));
		}
		valueView.getLayoutParams().width = valueViewWidth;

		// Only the bar animation carries the listener, so the shadow animation's end does not
		// affect the value view.
		barAnim.setAnimationListener(new AnimationAdapter(){
			@Override
			public void onAnimationEnd(Animation animation) {
				valueView.requestLayout();
				valueView.setVisibility(View.VISIBLE);
			}
		});
		
		animationList.add(barAnim);
		animationList.add(shadowAnim);
		return animationList;

	}

	protected float getBarWidth(StatisticsResult result, float medCount) {
		float width = MIN_BAR_WIDTH;
		if(result.getTotalMeditationCount() != 0){
			// medCount is a float, so the division is not truncated: 3 of 12 with a 185 dp maximum
			// gives 46.25 dp.
			width = (medCount / result.getTotalMeditationCount()) * calculatedMaxBarWidth; 
			// A zero count with a nonzero total gives 0 here, which is raised to MIN_BAR_WIDTH; a
			// zero total skips the division and keeps the minimum.
			if(width == 0){
				width = MIN_BAR_WIDTH;
			}
		}
		return width;
	}
	
	protected int getPixels(float dp) {
		// Converts dp to pixels through Util with the application context, so getActivity() must
		// be non-null when this runs.
		return Util.getPixels(statisticsFragment.getActivity().getApplicationContext(), dp);
	}


}
