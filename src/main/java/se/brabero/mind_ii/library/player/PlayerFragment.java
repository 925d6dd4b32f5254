/*
 * Runs one meditation screen. It builds a SerialSequencePlayer from the MeditationDefinition in
 * its arguments and wires the play, pause, resume, forward and back buttons to touch actions that
 * drive that player. It also pauses, stands by or resumes the player when the phone rings, the
 * screen goes off or the user switches tabs. Because the instance is retained, onCreate reads the
 * definition once, while onCreateView rebuilds the views, the player and the actions. When the
 * player completes or rolls back, the fragment rebuilds the player and every touch action, since
 * each action holds the player it was made with.
 */
package se.brabero.mind_ii.library.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.gui.TabSwitchListener;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.player.action.FbBtnDownAction;
import se.brabero.mind_ii.library.player.action.FbBtnUpAction;
import se.brabero.mind_ii.library.player.action.FfBtnDownAction;
import se.brabero.mind_ii.library.player.action.FfBtnUpAction;
import se.brabero.mind_ii.library.player.action.JumpTicker;
import se.brabero.mind_ii.library.player.action.PauseBtnUpAction;
import se.brabero.mind_ii.library.player.action.PlayBtnUpAction;
import se.brabero.mind_ii.library.player.action.ResumeBtnUpAction;
import se.brabero.mind_ii.library.player.action.SetTouchDownIconAction;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.player.sequence.DudeAndBtnFadeOutSequence;
import se.brabero.mind_ii.library.player.sequence.MeditationResetSequence;
import se.brabero.mind_ii.library.player.sequence.MeditationSpinSequence;
import se.brabero.mind_ii.library.player.sequence.OneJumpSequence;
import se.brabero.mind_ii.library.player.sequence.OneJumpSequenceFactory;
import se.brabero.mind_ii.library.player.sequence.PhaseKeeperAndPlayerSequence;
import se.brabero.mind_ii.library.player.sequence.Sequence;
import se.brabero.mind_ii.library.player.sequence.SequenceCompletedListener;
import se.brabero.mind_ii.library.player.sequence.SerialSequencePlayer;
import se.brabero.mind_ii.library.player.sequence.ShowPauseBtnSequence;
import se.brabero.mind_ii.library.player.sequence.StatisticsRecorderSequence;
import se.brabero.mind_ii.library.touch.TouchAdapterNoDelay;
import se.brabero.mind_ii.library.touch.TouchDownAction;
import se.brabero.mind_ii.library.touch.TouchMoveAction;
import se.brabero.mind_ii.library.touch.TouchUpAction;
import se.brabero.mind_ii.library.util.Util;

/**
 * Fragment which holds and controls a meditation.
 * 
 */
public class PlayerFragment extends Fragment implements SequenceCompletedListener, TabSwitchListener {
	private final OneJumpSequenceFactory ONE_JUMP_SEQUENCE_FACTORY = new OneJumpSequenceFactory();

	private MeditationDefinition medDef;
	private Handler handler;
	private SerialSequencePlayer meditationPlayer;
	/**
	 * Records why the app was last interrupted: APP_RUNNING normally, CALL after onPause saw a
	 * ringing phone, and WAKE_LOCK_ACTIVE after onStop saw the screen off. The matching onResume
	 * or onStart sets it back to APP_RUNNING.
	 */
	private Sequence.PhoneState phoneState;
	/**
	 * Set by pauseMeditation so that resumeMeditation restarts only a meditation that was playing,
	 * or was jumping from playing, when the call came.
	 */
	private boolean wasPlayingBeforeSystemPause;

	private ImageView playBtn;
	private ImageView pauseBtn;
	private ImageView resumeBtn;

	private ImageView ffBtn;
	private ImageView fbBtn;

	private ImageView meditatingDude;
	private ImageSwitcher imageSwitcher;
	private StatisticsRecorderSequence statisticsRecorderSequence;
	/**
	 * Kept so that onTabSwitch can replay the pause button's touch-up, which swaps pause for
	 * resume exactly as a tap would.
	 */
	private TouchUpAction pauseBtnUpAction;
	private ViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the definition is read once while
		// onCreateView runs for each new view hierarchy.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.medDef = MeditationDefinition.getMeditationDefinition(bundle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				R.layout.meditation_player, container, false);
		this.viewModel = new ViewModel(viewGroup);
		// The handler binds to the thread running onCreateView, which is the UI thread;
		// sequenceRolledBack uses it to get back onto that thread.
		this.handler = new Handler();
		this.statisticsRecorderSequence = new StatisticsRecorderSequence(this);
		this.phoneState = Sequence.PhoneState.APP_RUNNING;
		// Views must exist before initSequences hands them to the sequences, and the player must
		// exist before initTouchActions, whose actions each keep a reference to it.
		initViews(viewGroup);
		initSequences();
		initTouchActions();
		return viewGroup;
	}

	private void initViews(View view) {
		imageSwitcher = (ImageSwitcher) view
				.findViewById(R.id.player_spin_image_switcher);
		meditatingDude = viewModel.getImageView(R.id.bk_meditating_dude);
		playBtn = viewModel.getImageView(R.id.play_btn);
		pauseBtn = viewModel.getImageView(R.id.pause_btn);
		resumeBtn = viewModel.getImageView(R.id.resume_btn);
		ffBtn = viewModel.getImageView(R.id.forward_btn);
		fbBtn = viewModel.getImageView(R.id.backward_btn);
	}

	private void initSequences() {
		Context c = getActivity().getApplicationContext();
		// With no definition or no type, no player is built and meditationPlayer keeps its
		// previous value, which is null on first creation; the touch actions then wrap that value.
		if (medDef == null) {
			Util.showLongMsgToast("No definition for meditation. Try to restart app!", c);
		} else if (medDef.getType() == null) {
			Util.showLongMsgToast("No type set for meditation " + medDef.getMenuDisplayName() + ". Try to restart app!", c);
		} else {
			OneJumpSequence oneJumpSequence = ONE_JUMP_SEQUENCE_FACTORY.getOneJumpSequence(medDef, this);
			MeditationSpinSequence meditationSpinSequence = new MeditationSpinSequence(c, imageSwitcher, meditatingDude, oneJumpSequence.getDurationMillis());
			statisticsRecorderSequence.initialize(medDef, oneJumpSequence.getDurationMillis());

			Sequence meditationSequence = new PhaseKeeperAndPlayerSequence(meditationSpinSequence, oneJumpSequence, statisticsRecorderSequence);

			// Sequences are added in this order: fade out the figure and play button, show the
			// pause button, run the meditation, then reset.
			meditationPlayer = new SerialSequencePlayer(this);

			Sequence fader = new DudeAndBtnFadeOutSequence(meditatingDude, playBtn);
			meditationPlayer.add(fader);

			Sequence pauseBtnSequence = new ShowPauseBtnSequence(pauseBtn, resumeBtn, playBtn);
			meditationPlayer.add(pauseBtnSequence);

			meditationPlayer.add(meditationSequence);

			// The resetter is passed the player it is added to, but keeps only the buttons.
			Sequence resetter = new MeditationResetSequence(meditationPlayer, playBtn, pauseBtn, resumeBtn);
			meditationPlayer.add(resetter);

			meditationPlayer.setSequenceCompletedListener(this);
		}
	}

	private void initTouchActions() {
		setPlayBtnActions();
		setPauseBtnActions();
		setResumeBtnActions();
		setFfBtnActions();
		setFbBtnActions();
	}

	private void setPlayBtnActions() {
		TouchDownAction playBtnDownAction = new SetTouchDownIconAction(R.drawable.play_fuzz);
		TouchUpAction playBtnUpAction = new PlayBtnUpAction(meditationPlayer);
		setBtnActions(playBtn, playBtnDownAction, null, playBtnUpAction);
	}

	private void setPauseBtnActions() {
		TouchDownAction btnDown = new SetTouchDownIconAction(R.drawable.pause_fuzz);
		pauseBtnUpAction = new PauseBtnUpAction(meditationPlayer, resumeBtn);
		setBtnActions(pauseBtn, btnDown, null, pauseBtnUpAction);
	}

	private void setResumeBtnActions() {
		TouchDownAction btnDown = new SetTouchDownIconAction(R.drawable.play_fuzz);
		TouchUpAction btnUp = new ResumeBtnUpAction(meditationPlayer, pauseBtn);
		setBtnActions(resumeBtn, btnDown, null, btnUp);
	}

	private void setFfBtnActions() {
		// Each direction gets its own JumpTicker over the same player, so forward and back keep
		// separate timers and tick state.
		JumpTicker jumpTicker = new JumpTicker(meditationPlayer);
		TouchDownAction ffBtnDownAction = new FfBtnDownAction(jumpTicker, ffBtn);
		TouchUpAction ffBtnUpAction = new FfBtnUpAction(jumpTicker, ffBtn);

		setBtnActions(ffBtn, ffBtnDownAction, null, ffBtnUpAction);
	}

	private void setFbBtnActions() {
		JumpTicker jumpTicker = new JumpTicker(meditationPlayer);
		TouchDownAction fbBtnDownAction = new FbBtnDownAction(
				getActivity().getApplicationContext(), jumpTicker, fbBtn);
		TouchUpAction fbBtnUpAction = new FbBtnUpAction(jumpTicker, fbBtn);

		setBtnActions(fbBtn, fbBtnDownAction, null, fbBtnUpAction);
	}

	private void setBtnActions(View btn, TouchDownAction touchDownAction,
			TouchMoveAction touchMoveAction, TouchUpAction touchUpAction) {
		TouchAdapterNoDelay myTouchListener = new TouchAdapterNoDelay(touchDownAction, touchMoveAction, touchUpAction);
		btn.setOnTouchListener(myTouchListener);
	}

	@Override
	public void sequenceCompleted() {
		// Completion is handled exactly like a rollback.
		sequenceRolledBack();
	}

	@Override
	public void sequenceRolledBack() {
		// The call to meditationPlayer.resetAllSequences() needs to be run on UI thread.
		Runnable resetRunner = new Runnable() {

			@Override
			public void run() {
				// The old player is reset, then replaced by a new one. The touch actions are
				// rebuilt last, because each still holds the old player.
				meditationPlayer.resetAllSequences();
				initSequences();
				initTouchActions();
			}
		};
		// A zero delay still queues the runnable on the UI thread's message loop, so the reset
		// runs there after whatever is executing now.
		handler.postDelayed(resetRunner, 0);
	}

	@Override
	public void onPause() {
		// Only a ringing phone counts as a call; any other reason for onPause leaves the player
		// untouched here.
		if (Util.isPhoneRinging(getActivity().getApplicationContext())
				&& meditationPlayer != null) {
			phoneState = Sequence.PhoneState.CALL;
			pauseMeditation();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		PowerManager pm = (PowerManager) getActivity().getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);

		// This step is skipped during a call, so a call pause is not overwritten by standby. The
		// state becomes WAKE_LOCK_ACTIVE even when nothing is playing, so onStart still resets it.
		if (phoneState != Sequence.PhoneState.CALL && !pm.isScreenOn()) {
			phoneState = Sequence.PhoneState.WAKE_LOCK_ACTIVE;
			if (meditationPlayer != null && meditationPlayer.getSequenceState() == Sequence.SequenceState.PLAYING) {
				meditationPlayer.standBy();
			}
		}
		super.onStop();
	}

	@Override
	public void onStart() {
		// onStart runs before onResume, so a screen-off standby is undone here, while a CALL state
		// is left for onResume.
		if (this.phoneState == Sequence.PhoneState.WAKE_LOCK_ACTIVE) {
			if (meditationPlayer != null && meditationPlayer.getSequenceState() == Sequence.SequenceState.PLAYING) {
				meditationPlayer.standByResume();
			}
			phoneState = Sequence.PhoneState.APP_RUNNING;
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		if (phoneState == Sequence.PhoneState.CALL) {
			resumeMeditation();
			phoneState = Sequence.PhoneState.APP_RUNNING;
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The player runs on these views; a retained instance builds a new one with its next views.
		if (meditationPlayer != null) {
			meditationPlayer.resetAllSequences();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (meditationPlayer != null) {
			meditationPlayer.resetAllSequences();
		}
		super.onDestroy();
	}

	@Override
	public void onTabSwitch() {
		// Only a playing meditation is paused; a paused or jumping one is left as it is.
		if (meditationPlayer != null && meditationPlayer.getSequenceState() == Sequence.SequenceState.PLAYING) {
			this.pauseBtnUpAction.execute(pauseBtn);
		}
	}

	private void resumeMeditation() {
		if (meditationPlayer != null) {
			if (wasPlayingBeforeSystemPause) {
				meditationPlayer.resume();
			}
		}
	}

	private void pauseMeditation() {
		wasPlayingBeforeSystemPause = false;
		// A jump in progress is first ended, which returns the player to its pre-jump state, and
		// then paused. For example, holding forward while playing gives JUMPING with initial state
		// PLAYING, so wasPlayingBeforeSystemPause becomes true; a jump started from a paused
		// meditation leaves it false.
		if (meditationPlayer.getSequenceState() == Sequence.SequenceState.JUMPING) {
			meditationPlayer.resumeFromJumping(meditationPlayer
					.getJumpInitialSequenceState());
			meditationPlayer.pause();

			if (meditationPlayer.getJumpInitialSequenceState() == Sequence.SequenceState.PLAYING) {
				wasPlayingBeforeSystemPause = true;
			}
		} else if (meditationPlayer.getSequenceState() == Sequence.SequenceState.PLAYING) {
			wasPlayingBeforeSystemPause = true;
			meditationPlayer.pause();
		}
	}
}
