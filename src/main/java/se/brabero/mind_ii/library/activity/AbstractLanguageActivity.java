/*
 * On every start this activity seeds the database with the subclass's meditation list and
 * statistic categories. It then picks the next screen, starts it and finishes itself, so it never
 * stays on the back stack. Subclasses supply the catalogue through the abstract getters, and
 * onCreate reads getMeditationList and getStatisticCategories.
 */
package se.brabero.mind_ii.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.schedule.ReminderManager;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.spin.SpinAnimationActivity;

/**
 * The start activity of each language package. It stores the package's meditation catalogue,
 * then opens the tabs: straight away for a tapped reminder notification, whose extras are passed
 * on and whose pending reminder is removed, else after the start animation when it is on.
 */
public abstract class AbstractLanguageActivity extends Activity {

	/**
	 * An intent that has this extra key comes from a reminder notification. Only the key's
	 * presence is checked, never its value.
	 */
	private static final String REMINDER_START_ID = "reminder_start_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Definitions definitions = new Definitions();
		definitions.setMeditationDefinitions(getMeditationList());
		definitions.setStatisticCategories(getStatisticCategories());
		// This runs on every start, reminder taps included. The tests expect two launches to leave
		// one copy of the catalogue, not two.
		DbDAO.storeDefinitions(getApplicationContext(), definitions);

		Intent intent = getIntent();
		Intent next;
		if (intent.hasExtra(REMINDER_START_ID)) {
			// putExtras copies every extra of the notification intent onto the tabs' intent. The
			// start animation is skipped on this path whatever the setting.
			next = new Intent(this, MainTabActivity.class).putExtras(intent);
			ReminderManager.deletePendingReminder(getApplicationContext(), intent);
		} else if (SettingsDAO.getInstance(getApplicationContext()).isAnimationOn()) {
			next = new Intent(this, SpinAnimationActivity.class);
		} else {
			next = new Intent(this, MainTabActivity.class);
		}
		startActivity(next);
		// Finishing takes this activity off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	public abstract List<String> getStatisticCategories();

	public abstract List<MeditationDefinition> getMeditationList();

	public abstract String getCountryCode();

	public abstract Class<?> getRaw();
}
