/*
 * Lets the user set up a personalized meditation: a silent length of 1 to 60 minutes, a bell
 * interval of 1 to 30 minutes, and an optional guided intro. The guided intro is taken from the
 * definitions that have a positive guided duration. setDefinitions must be called before the view
 * is created, because the layout and labels depend on guidedDefinitions. setReminderMetaData
 * should also come first if a reminder is being edited, so its values can preload the editor. The
 * fields guided, silentDuration and bellInterval are shared by the wheel listeners, the toggle
 * listeners and onGo. onGo either passes a built definition to the play callback or writes the
 * same values into the reminder and hands it to the wizard.
 */
package se.brabero.mind_ii.library.personalized;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.ReminderActivity;
import se.brabero.mind_ii.library.activity.SettingsActivity;
import se.brabero.mind_ii.library.db.asynch.GetAllRemindersAsyncTask;
import se.brabero.mind_ii.library.db.asynch.OnAllRemindersRetrievedCallBack;
import se.brabero.mind_ii.library.gui.OnWheelScrollAdapter;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.MeditationType;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.topbar.GoCallBack;

/**
 * Acts as the guide dialog's callback, the top bar's go/cancel callback and the receiver of the
 * async reminder query result.
 */
public class PersonalizedEditorFragment extends Fragment implements
		PersonalizedGuideSelectedCallBack, GoCallBack,
		OnAllRemindersRetrievedCallBack {

	/**
	 * The duration wheel lists MIN..MAX, and item index i stands for minute i + 1, which holds
	 * only because MIN is 1.
	 */
	public static final int CUSTOM_MEDITATION_MIN_DURATION = 1;

	public static final int CUSTOM_MEDITATION_MAX_DURATION = 60;

	/**
	 * Bell wheel range; updateModelAndWheels also caps the chosen value at the current duration.
	 */
	public static final int CUSTOM_MEDITATION_MIN_BELL_INTERVAL = 1;

	public static final int CUSTOM_MEDITATION_MAX_BELL_INTERVAL = 30;

	/**
	 * Starting values before the wheels or reminder data set them; a value of 1 puts each wheel on
	 * item 0.
	 */
	public static final int DEFAULT_MEDITATION_DURATION = 1;

	public static final int DEFAULT_BELL_INTERVAL = 1;

	/**
	 * Positions in this list are what the dialog and the settings index refer to, so its order
	 * must match the order of the definitions.
	 */
	private List<MeditationDefinition> guidedDefinitions;

	/**
	 * Read by onGo to decide whether a guide is attached; flipped only by the toggle touch
	 * listeners and by reminder preloading.
	 */
	private boolean guided = false;

	/**
	 * Minutes, synced from the wheel positions; after updateModelAndWheels runs, bellInterval is
	 * never above this value.
	 */
	private int silentDuration = DEFAULT_MEDITATION_DURATION;

	private int bellInterval = DEFAULT_BELL_INTERVAL;

	private WheelView meditationDurationWheel;

	private WheelView bellIntervalWheel;

	private Definitions definitions;

	/**
	 * Reminder being edited, or null when the editor plays directly; when set, it preloads the
	 * editor and onGo writes back into it.
	 */
	private ReminderMetaData rmd;

	private Wizard reminderWizard;

	private PlayPersonalizedCallBack personalizedCallBack;

	/**
	 * Set in onAttach and cleared in onDetach, so the async reminder result can tell whether the
	 * fragment is still attached.
	 */
	private Activity myActivity;

	private ViewModel viewModel;

	private SettingsDAO settingsDAO;

	private StringResourceHandler srh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields through configuration changes while only the view is
		// rebuilt, so guided, the durations and the callbacks survive a rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.personalized_editor, container, false);
		viewModel = new ViewModel(root);

		srh = StringResourceHandler.getInstance(getActivity()
				.getApplicationContext());
		settingsDAO = SettingsDAO.getInstance(getActivity()
				.getApplicationContext());

		// initView runs first because the prepare methods may load silentDuration and bellInterval
		// from rmd. The wheels are configured afterwards and position themselves from those
		// fields. Then updateModelAndWheels reads them back and clamps the bell interval.
		initView();
		configDurationWheel();
		configBellIntervalWheel();
		updateModelAndWheels();
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		myActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		myActivity = null;
		super.onDetach();
	}

	/**
	 * guidedDefinitions is derived only here, so changing definitions later needs another call to
	 * this method.
	 */
	public void setDefinitions(Definitions definitions) {
		this.definitions = definitions;
		guidedDefinitions = getGuidedDefs();

	}

	/**
	 * reminderWizard is used by onGo when rmd is set and no play callback exists, and by onCancel
	 * inside SettingsActivity.
	 */
	public void setReminderMetaData(ReminderMetaData rmd, Wizard reminderWizard) {
		this.rmd = rmd;
		this.reminderWizard = reminderWizard;
	}

	public void setPlayPersonalizedCallBack(
			PlayPersonalizedCallBack playPersonalizedCallBack) {
		personalizedCallBack = playPersonalizedCallBack;
	}

	/**
	 * Invoked by the selection dialog with the chosen row.
	 */
	@Override
	public void personalizedGuideSelected(int index) {
		setChosenGuide(index);
	}

	private void initView() {

		// More than one guide gives an on/off cell pair plus a guide selector; otherwise a single
		// toggle is shown, and its label quotes the first guide's minutes.
		if (guidedDefinitions.size() > 1) {
			prepareMultiGuidedPersonalized();
		} else {
			prepareSingleGuidedPersonalized();
		}

		TextView durationLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_meditation_duration_cell, R.id.cell_label);
		FontManager.setFont(durationLabel, "arialbd.ttf",
				getActivity().getApplicationContext());
		durationLabel.setText(srh.length_of_silent_meditaiton);

		TextView durationUnitLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_meditation_duration_cell, R.id.unit_label);
		FontManager.setFont(durationUnitLabel, "arialbd.ttf",
				getActivity().getApplicationContext());
		durationUnitLabel.setText(srh.minute_abbrevation);

		TextView bellIntervalLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_bell_interval_cell, R.id.cell_label);
		FontManager.setFont(bellIntervalLabel, "arialbd.ttf",
				getActivity().getApplicationContext());
		bellIntervalLabel.setText(srh.interval_of_the_bells);

		TextView bellIntervalUnitLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_bell_interval_cell, R.id.unit_label);
		FontManager.setFont(bellIntervalUnitLabel, "arialbd.ttf",
				getActivity().getApplicationContext());
		bellIntervalUnitLabel.setText(srh.minute_abbrevation);
	}

	/**
	 * Item index equals value minus one, so a silentDuration of 20 selects item 19.
	 */
	private WheelView configDurationWheel() {
		meditationDurationWheel = viewModel.getWheelViewInLinearLayout(
				R.id.custom_meditation_duration_cell, R.id.cell_wheel);
		meditationDurationWheel.setVisibleItems(3);
		NumericWheelAdapter meditationDurationAdapter = new NumericWheelAdapter(
				getActivity().getApplicationContext(), CUSTOM_MEDITATION_MIN_DURATION, CUSTOM_MEDITATION_MAX_DURATION);
		meditationDurationAdapter.setItemResource(R.layout.wheel_text_item);
		meditationDurationAdapter.setItemTextResource(R.id.text);
		meditationDurationAdapter.setTypeFace(FontManager.getFont(
				getActivity().getApplicationContext(),
				"arialbd.ttf"));
		meditationDurationAdapter.setTextStyle(Typeface.NORMAL);
		meditationDurationWheel.setViewAdapter(meditationDurationAdapter);
		meditationDurationWheel
				.addScrollingListener(new OnWheelScrollAdapter() {

					// Resyncing after each scroll re-clamps the bell interval against the new
					// duration.
					@Override
					public void onScrollingFinished(WheelView wheel) {
						updateModelAndWheels();
					}

				});
		meditationDurationWheel.setCurrentItem(silentDuration - 1, false);
		return meditationDurationWheel;
	}

	/**
	 * Same mapping as the duration wheel: a bellInterval of 5 selects item 4.
	 */
	private void configBellIntervalWheel() {
		bellIntervalWheel = viewModel.getWheelViewInLinearLayout(
				R.id.custom_bell_interval_cell, R.id.cell_wheel);
		bellIntervalWheel.setVisibleItems(3);
		NumericWheelAdapter bellIntervalAdapter = new NumericWheelAdapter(
				getActivity().getApplicationContext(), CUSTOM_MEDITATION_MIN_BELL_INTERVAL,
				CUSTOM_MEDITATION_MAX_BELL_INTERVAL);
		bellIntervalAdapter.setItemResource(R.layout.wheel_text_item);
		bellIntervalAdapter.setItemTextResource(R.id.text);
		bellIntervalAdapter.setTypeFace(FontManager.getFont(getActivity()
				.getApplicationContext(), "arialbd.ttf"));
		bellIntervalAdapter.setTextStyle(Typeface.NORMAL);
		bellIntervalWheel.setViewAdapter(bellIntervalAdapter);
		bellIntervalWheel.addScrollingListener(new OnWheelScrollAdapter() {

			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateModelAndWheels();
			}

		});
		bellIntervalWheel.setCurrentItem(bellInterval - 1, false);
	}

	/**
	 * Both wheels must exist before this runs. Example: duration on item 9 (10 minutes) and bell
	 * on item 14 (15 minutes) make the bell wheel animate to item 9, and bellInterval becomes 10.
	 */
	private void updateModelAndWheels() {
		silentDuration = meditationDurationWheel.getCurrentItem() + 1;
		bellInterval = bellIntervalWheel.getCurrentItem() + 1;

		if (bellInterval > silentDuration) {
			bellIntervalWheel.setCurrentItem(silentDuration - 1, true);
			bellInterval = silentDuration;
		}
	}

	/**
	 * Keeps only definitions with a positive guided duration, in their original order.
	 */
	private List<MeditationDefinition> getGuidedDefs() {
		List<MeditationDefinition> guidedDefinitions = new ArrayList<MeditationDefinition>();
		List<MeditationDefinition> meditationDefinitions = definitions
				.getMeditationDefinitions();
		for (MeditationDefinition meditationDefinition : meditationDefinitions) {
			if (meditationDefinition.getGuidedDurationMillis() > 0) {
				guidedDefinitions.add(meditationDefinition);
			}
		}
		return guidedDefinitions;
	}

	/**
	 * Clamps the index into 0..size-1, so -1 becomes 0 and 7 with three guides becomes 2. The
	 * method then updates the label and the reminder. It does not write the index to settingsDAO,
	 * which is where onGo reads it from.
	 */
	private void setChosenGuide(int index) {
		TextView medLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_meditation_selected, R.id.menu_label);
		index = index < 0 ? 0 : index;
		index = index > guidedDefinitions.size() - 1 ? guidedDefinitions
				.size() - 1 : index;
		medLabel.setText(guidedDefinitions.get(index).getMenuDisplayName());
		if (rmd != null) {
			rmd.setMeditationDefinition(guidedDefinitions.get(index));
		}
	}

	// ------------------ GoCallBack ---------------------

	@Override
	public void onGo() {

		// The guide is picked by the index stored in settings, not by the one held in the reminder
		// data, clamped into the list as the label does.
		int guideIndex = Math.max(0, Math.min(settingsDAO.getPersonalizedGuidedIndex(),
				guidedDefinitions.size() - 1));
		// Passes the bell interval and silent duration in minutes, the total number of
		// definitions, and a guide only when guided is set.
		MeditationDefinition personalizedMed = MeditationDefinition
				.createPersonalizedMeditationDefinition(
						srh.personalized_header, bellInterval,
						srh.category_personalized,
						definitions.getMeditationDefinitions().size(),
						guided ? guidedDefinitions.get(guideIndex) : null,
						silentDuration);

		// A silent-only session gets its description title, description and teacher from string
		// resources.
		if (!guided) {
			String descriptionTitle = getResources().getString(
					R.string.personalized_description_title);
			personalizedMed.setDescriptionTitle(descriptionTitle);

			String description = getResources().getString(
					R.string.personalized_description);
			personalizedMed.setDescription(description);

			String teacher = getResources().getString(
					R.string.silent_teacher);
			personalizedMed.setTeacher(teacher);
		}

		// The play callback takes precedence: when it is set, rmd is left untouched even if
		// present.
		if (personalizedCallBack != null) {
			personalizedCallBack.playPersonalized(personalizedMed);
		} else if (rmd != null) {
			rmd.setGuidedIntro(guided);
			rmd.setBellInterval(bellInterval);
			rmd.setSilentDuration(silentDuration);
			if (guided) {
				rmd.setMeditationDefinition(guidedDefinitions.get(guideIndex));
			} else {
				rmd.setMeditationDefinition(null);
			}
			// Marks the reminder as a personalized meditation before handing it to the wizard.
			rmd.setReminderType(ReminderType.REM_MEDITATION);
			rmd.setMeditationType(MeditationType.PERSONALIZED);
			reminderWizard.onPersonalizedMeditationSelected(rmd);
		}
	}

	// ------------------ END GoCallBack ---------------------

	private void prepareMultiGuidedPersonalized() {

		// offCell and onCell take turns being visible, and medDefCell is shown only while guided
		// is on.
		final LinearLayout offCell = viewModel
				.getLinearLayout(R.id.custom_guided_selection_cell_unselected);
		final LinearLayout onCell = viewModel
				.getLinearLayout(R.id.custom_guided_selection_cell_selected);
		final LinearLayout medDefCell = viewModel
				.getLinearLayout(R.id.custom_meditation_selected);

		TextView offLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_guided_selection_cell_unselected, R.id.menu_label);
		FontManager.setFont(offLabel, "arialbd.ttf",
				getActivity().getApplicationContext());

		offLabel.setText(srh.guided_start_plain);
		ImageView offImage = viewModel.getImageViewInLinearLayout(
				R.id.custom_guided_selection_cell_unselected, R.id.menu_icon);
		offImage.setImageResource(R.drawable.off);
		offImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on ACTION_UP only and returns true to consume the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					offCell.setVisibility(LinearLayout.INVISIBLE);
					onCell.setVisibility(LinearLayout.VISIBLE);
					medDefCell.setVisibility(LinearLayout.VISIBLE);
					guided = true;
				}
				return true;
			}
		});

		TextView onLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_guided_selection_cell_selected, R.id.menu_label);
		FontManager.setFont(onLabel, "arialbd.ttf", getActivity()
				.getApplicationContext());
		onLabel.setText(srh.guided_start_plain);

		ImageView onImage = viewModel.getImageViewInLinearLayout(
				R.id.custom_guided_selection_cell_selected, R.id.menu_icon);
		onImage.setImageResource(R.drawable.on);
		onImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					offCell.setVisibility(LinearLayout.VISIBLE);
					onCell.setVisibility(LinearLayout.INVISIBLE);
					medDefCell.setVisibility(LinearLayout.INVISIBLE);
					guided = false;
				}
				return true;
			}
		});

		// This is the same cell as medDefCell; tapping it opens the guide dialog.
		LinearLayout medSelectorMenu = viewModel
				.getLinearLayout(R.id.custom_meditation_selected);
		medSelectorMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Preselects the reminder's current guide, or -1 when there is no reminder or no
				// match.
				int index = rmd != null ? getIndexForMeditation(rmd
						.getMeditationDefinition()) : -1;

				GuidedMeditationSelectionDialog guidedMeditationSelectionDialog = GuidedMeditationSelectionDialog
						.newInstance(guidedDefinitions,
								PersonalizedEditorFragment.this, index);

				guidedMeditationSelectionDialog.show(getFragmentManager(),
						"guided_meditation_selector");
			}
		});

		TextView medLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_meditation_selected, R.id.menu_label);
		FontManager.setFont(medLabel, "arialbd.ttf",
				getActivity().getApplicationContext());

		// The stored index is clamped the same way as in setChosenGuide before it is used to
		// build the label.
		int chosenPersonalizedIndex = settingsDAO
				.getPersonalizedGuidedIndex();
		chosenPersonalizedIndex = chosenPersonalizedIndex < 0 ? 0
				: chosenPersonalizedIndex;
		chosenPersonalizedIndex = chosenPersonalizedIndex > guidedDefinitions
				.size() - 1 ? guidedDefinitions.size() - 1
				: chosenPersonalizedIndex;
		medLabel.setText(guidedDefinitions.get(chosenPersonalizedIndex)
				.getDisplayName());
		ImageView medChoiceImage = viewModel.getImageViewInLinearLayout(
				R.id.custom_meditation_selected, R.id.menu_icon);
		medChoiceImage.setImageResource(R.drawable.cell_arrow);

		// A retained instance keeps guided over a rotation, so the new view shows it.
		if (guided) {
			onCell.setVisibility(LinearLayout.VISIBLE);
			offCell.setVisibility(LinearLayout.INVISIBLE);
			medSelectorMenu.setVisibility(LinearLayout.VISIBLE);
		}

		// Reminder data overrides the state above: a guided intro turns guided on and relabels
		// with the reminder's guide. Its durations always replace the fields, and the wheels are
		// configured from them afterwards.
		if (rmd != null) {
			if (rmd.isGuidedIntro()) {
				onCell.setVisibility(LinearLayout.VISIBLE);
				offCell.setVisibility(LinearLayout.INVISIBLE);
				medSelectorMenu.setVisibility(LinearLayout.VISIBLE);
				medLabel.setText(rmd.getMeditationDefinition()
						.getMenuDisplayName());
				guided = true;
			}
			silentDuration = rmd.getSilentDuration();
			bellInterval = rmd.getBellInterval();
		}
	}

	/**
	 * Only index 0 exists to choose here, so there is no selector cell.
	 */
	private void prepareSingleGuidedPersonalized() {
		TextView offLabel = viewModel.getTextViewInLinearLayout(
				R.id.custom_guided_selection_cell_unselected, R.id.menu_label);
		FontManager.setFont(offLabel, "arialbd.ttf",
				getActivity().getApplicationContext());
		// Replaces '#' in the minutes template with the first guide's guided minutes, e.g. 5.
		String minutePart = srh.x_minutes.replace("#", "" + guidedDefinitions.get(0)
				.getGuidedDurationMinutes());
		offLabel.setText(srh.guided_start_plain
				+ " (" + minutePart + ")");

		final ImageView offImage = viewModel.getImageViewInLinearLayout(
				R.id.custom_guided_selection_cell_unselected, R.id.menu_icon);
		// A retained instance keeps guided over a rotation, so the new view shows it.
		offImage.setImageResource(guided ? R.drawable.on : R.drawable.off);
		offImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (guided) {
						guided = false;
						offImage.setImageResource(R.drawable.off);
					} else {
						guided = true;
						offImage.setImageResource(R.drawable.on);
						// Storing index 0 makes onGo's settings lookup pick the only guide.
						settingsDAO.setPersonalizedGuidedIndex(0);
					}
				}
				return true;
			}
		});

		if (rmd != null) {
			if (rmd.isGuidedIntro()) {
				offImage.setImageResource(R.drawable.on);
				guided = true;
			}
			// As in the multi-guide case, reminder durations replace the defaults before the
			// wheels read them.
			silentDuration = rmd.getSilentDuration();
			bellInterval = rmd.getBellInterval();
		}
	}

	/**
	 * Linear search with equals; returns the first matching position or -1 when nothing matches.
	 */
	private int getIndexForMeditation(MeditationDefinition def) {
		int index = -1;
		int max = guidedDefinitions.size();
		for (int i = 0; i < max; i++) {
			if (guidedDefinitions.get(i).equals(def)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * In ReminderActivity, all reminders are reloaded asynchronously and the result returns
	 * through onAllRemindersRetrieved with a right slide. In SettingsActivity, the wizard handles
	 * the cancel. Other activities do nothing.
	 */
	@Override
	public void onCancel() {
		Activity a = getActivity();
		if (a instanceof ReminderActivity) {
			GetAllRemindersAsyncTask allReminderTask = new GetAllRemindersAsyncTask(
					this, SlideDirection.SLIDE_RIGHT,
					PersonalizedEditorFragment.this);
			allReminderTask.execute();
		} else if (a instanceof SettingsActivity) {
			reminderWizard.onCancel();
		}
	}

	@Override
	public void onAllRemindersRetrieved(
			List<ReminderMetaData> allReminders, SlideDirection slideDirection) {
		// The myActivity check drops a result that arrives after detach, and otherwise forwards it
		// to the activity.
		if (myActivity != null && myActivity instanceof ReminderActivity) {
			((ReminderActivity) getActivity()).onAllRemindersRetrieved(
					allReminders, slideDirection);
		}
	}
}
