/*
 * Plays meditations through MeditationHost and, at points in simulated time, checks the sound
 * name, the spin frame ("sp0" to "sp7"), button visibility, the wake lock and the statistics rows.
 * play(ms) moves time, and FRAME from the host is both its tick and the tolerance used for
 * positions. The spin splits the whole meditation into eight equal frames, so SPIN_FRAME ties
 * position to frame: held forward or backward moves both together, and the guide's position should
 * be frame × SPIN_FRAME less the 9408 ms start bell. The remaining tests cover a tab switch, a
 * call, the screen going off, a rotation and the single statistics row written near the end.
 */
package se.brabero.mind_ii.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.brabero.mind_ii.host.MeditationHost.FRAME;
import static se.brabero.mind_ii.host.MeditationHost.play;

import android.app.Instrumentation;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.host.MeditationHost;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.sequence.Sequence;

/**
 * The meditation player: guided and silent meditations with their bells and spin, the buttons,
 * the pause on a tab switch or a call, the screen going off and the statistics row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/** Each of the eight spin frames of Breathing space (180 s with 9.408 s and 23.904 s of bells). */
	private static final int SPIN_FRAME = (180000 + 9408 + 23904) / 8;

	private final MeditationHost host = new MeditationHost();

	@Test
	public void guidedMeditation_bellSoundEndBellsAndSpin_thenResets() {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		// The meditating figure fades out over 3 s, then the start bell rings.
		assertEquals("", host.sound());
		play(2000);
		assertEquals("bell", host.sound());
		assertEquals("sp0", host.frame());
		// The wake lock is held while playing and released again after the end.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		play(9408);
		assertEquals("breathing_space", host.sound());
		play(180000);
		assertEquals("bells", host.sound());
		// After bell and guide (2000 + 9408 + 180000) the end bells play on the last frame, sp7.
		assertEquals("sp7", host.frame());
		play(23904 + 3000);
		assertEquals("", host.sound());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// 3 s after the end bells the player is back to its start: play button and figure shown
		// again.
		assertEquals(View.VISIBLE, host.view(R.id.play_btn).getVisibility());
		assertEquals(View.VISIBLE, host.view(R.id.bk_meditating_dude).getVisibility());
	}

	@Test
	public void silentMeditation_bellsAtStartEachIntervalAndEnd() {
		host.launch().startMeditation("Silent meditations with bells", "5 minutes");
		// The bells ring at 0 and every 150 s; the end bells ring out at 300 s.
		play(2000);
		assertEquals("bell", host.sound());
		play(10000);
		// 10 s on, the start bell is over and silence follows.
		assertEquals("", host.sound());
		play(140500);
		// The interval bell sounds at 150 s.
		assertEquals("bell", host.sound());
		// This step stops just before the end bells, which start 23904 ms before 300 s so that
		// they ring out at 300 s.
		play(125096);
		assertEquals("", host.sound());
		play(2000);
		assertEquals("bells", host.sound());
		play(23904 + 2000);
		assertEquals("", host.sound());
		assertEquals(View.VISIBLE, host.view(R.id.play_btn).getVisibility());
	}

	@Test
	public void pauseResumeAndHeldForwardAndBackward_moveSoundAndSpinTogether() throws Exception {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		play(2500);
		int paused = host.position();
		host.tap(host.view(R.id.pause_btn));
		assertEquals("", host.sound());
		assertEquals(View.VISIBLE, host.view(R.id.resume_btn).getVisibility());
		// The spin holds its frame while paused.
		play(SPIN_FRAME);
		assertEquals("sp0", host.frame());
		host.tap(host.view(R.id.resume_btn));
		assertEquals("bell", host.sound());
		// After resume, the position is 1500 ms past the paused one within one FRAME, not a
		// SPIN_FRAME further on.
		assertEquals(paused + 1500, host.position(), FRAME);

		hold(R.id.forward_btn, "sp0");
		int ahead = spinFrame();
		assertTrue(ahead > 0);
		assertEquals("breathing_space", host.sound());
		// The jump lands on a frame start, counted within the guide. For example, ahead = 1 gives
		// 26664 - 9408 = 17256 ms into breathing_space.
		assertEquals(ahead * SPIN_FRAME - 9408, host.position(), FRAME);

		hold(R.id.backward_btn, "sp" + ahead);
		int behind = spinFrame();
		assertTrue(behind < ahead);
		assertEquals(behind * SPIN_FRAME - 9408, host.position(), FRAME);
	}

	/** Holds a jump button until the spin leaves the given frame; the ticks come in real time. */
	private void hold(int button, String frame) throws InterruptedException {
		// Each pass sleeps FRAME / 2 of real time for the real-time ticks and also moves simulated
		// time by FRAME. 100 passes at most, so a spin that never moves fails the test instead of
		// hanging.
		host.touch(MotionEvent.ACTION_DOWN, host.view(button), 0);
		for (int i = 0; i < 100 && host.frame().equals(frame); i++) {
			Thread.sleep(FRAME / 2);
			AppHost.pass(FRAME);
		}
		host.touch(MotionEvent.ACTION_UP, host.view(button), 0);
		// One more FRAME after release lets the jump settle before the checks.
		play(FRAME);
	}

	private int spinFrame() {
		// Frames are named "sp" plus a digit, so the digit starts at index 2.
		return Integer.parseInt(host.frame().substring(2));
	}

	@Test
	public void rotatedWhilePlaying_theOldMeditationStops() {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		play(2000);
		host.rotate();
		// After rotation the old player's sound must have stopped.
		assertEquals("", host.sound());
	}

	@Test
	public void quickTapOnForward_showsTheNextMeditation() {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		// Down and up with no time between count as a tap, which moves to the next meditation
		// instead of jumping.
		host.touch(MotionEvent.ACTION_DOWN, host.view(R.id.forward_btn), 0);
		host.touch(MotionEvent.ACTION_UP, host.view(R.id.forward_btn), 0);
		play(1500);
		assertTrue(host.texts().contains("Body scan"));
	}

	@Test
	public void forwardHeldTillTheJumpIsPreparedThreeTimesBeforePlay_staysOnTheMeditation() throws Exception {
		host.launch().tap("Guided meditations");
		host.tap("Breathing space");
		// Each hold ends once the jump is prepared (at 300 ms), before the first jump (at 800 ms).
		Sequence player = ReflectionHelpers.getField(host.med().getSupportFragmentManager()
				.findFragmentByTag("content_tag"), "meditationPlayer");
		for (int i = 0; i < 3; i++) {
			host.touch(MotionEvent.ACTION_DOWN, host.view(R.id.forward_btn), 0);
			// Waits up to 100 × 10 ms of real time for the JUMPING state before releasing.
			for (int wait = 0; wait < 100 && player.getSequenceState() != Sequence.SequenceState.JUMPING; wait++) {
				Thread.sleep(10);
			}
			host.touch(MotionEvent.ACTION_UP, host.view(R.id.forward_btn), 0);
			play(1500);
		}
		// Three early releases leave the same meditation shown: no jump happened and no tap to the
		// next one.
		assertTrue(host.texts().contains("Breathing space"));
	}

	@Test
	public void heldForwardDuringABell_thenPauseAndResume_ringsNoOldBell() throws Exception {
		host.launch().startMeditation("Silent meditations with bells", "5 minutes");
		play(3000);
		assertEquals("bell", host.sound());
		hold(R.id.forward_btn, "sp0");
		// The jump silences the bell playing at the time.
		assertEquals("", host.sound());
		host.tap(host.view(R.id.pause_btn));
		host.tap(host.view(R.id.resume_btn));
		// Pause and resume after the jump must not replay the bell from before it.
		assertEquals("", host.sound());
	}

	@Test
	public void personalized_heldForwardWhilePausedInTheGuide_theGuideGoesOnAtResume() throws Exception {
		host.launch().tap("Personalized meditation");
		host.tap(host.view(R.id.custom_guided_selection_cell_unselected).findViewById(R.id.menu_icon));
		host.tap("Begin");
		host.tap(host.view(R.id.play_btn));
		play(2000 + 9408);
		host.tap(host.view(R.id.pause_btn));
		// One spin frame on is still within the 2 minute guide of Breathing space.
		hold(R.id.forward_btn, "sp0");
		// Two paused minutes must not move the position past the guide.
		play(120000);
		host.tap(host.view(R.id.resume_btn));
		assertEquals("breathing_space", host.sound());
	}

	@Test
	public void tappedForwardAndBackward_showNextAndPreviousMeditation_wrappingAround() {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		host.tap(host.view(R.id.forward_btn));
		assertTrue(host.texts().contains("Body scan"));
		host.tap(host.view(R.id.backward_btn));
		host.tap(host.view(R.id.backward_btn));
		// Back from Breathing space, the first guided meditation, wraps to the last silent one,
		// and forward from there wraps back.
		assertEquals(List.of("30 minutes", "Silent meditation\nwith bells"), host.texts());
		host.tap(host.view(R.id.forward_btn));
		assertTrue(host.texts().contains("Breathing space"));
	}

	@Test
	public void leavingTheTabOrARingingPhone_pausesTheMeditation() {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		play(2000);
		// Tab index 1 is another tab, and leaving pauses the sound.
		host.tap(host.main.getTabWidget().getChildTabViewAt(1));
		assertEquals("", host.sound());
		host.tap(host.main.getTabWidget().getChildTabViewAt(0));
		// Returning to the tab shows Resume rather than playing on by itself.
		assertEquals(View.VISIBLE, host.view(R.id.resume_btn).getVisibility());
		host.tap(host.view(R.id.resume_btn));
		assertEquals("bell", host.sound());
		// A call comes in over the app, and goes on again once the call is over.
		ShadowTelephonyManager phone = Shadows.shadowOf(AppHost.app().getSystemService(TelephonyManager.class));
		Instrumentation system = new Instrumentation();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		system.callActivityOnPause(host.main);
		assertEquals("", host.sound());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// After the call, resuming the activity plays on by itself, unlike the tab switch above.
		system.callActivityOnResume(host.main);
		assertEquals("bell", host.sound());
	}

	@Test
	public void statisticsRow_writtenOnceAt90PercentOfTheMeditation() {
		host.launch().startMeditation("Silent meditations with bells", "5 minutes");
		// 270000 ms is 90% of 300000. Stopping 2 FRAME short of that point, counted from the 1500
		// ms start, leaves no row yet.
		play(1500 + 270000 - 2 * FRAME);
		assertEquals(List.of(), statistics());
		play(4 * FRAME);
		Calendar now = Calendar.getInstance();
		String row = now.get(Calendar.YEAR) + " " + now.get(Calendar.MONTH) + " " + now.get(Calendar.WEEK_OF_YEAR)
				+ " 5 5 min silent_5";
		assertEquals(List.of(row), statistics());
		play(35000);
		assertEquals(View.VISIBLE, host.view(R.id.play_btn).getVisibility());
		// The end of the meditation writes no second row.
		assertEquals(List.of(row), statistics());
	}

	private static List<String> statistics() {
		List<String> rows = new ArrayList<>();
		Cursor c = AppHost.app().getContentResolver().query(Uri.parse("content://"
				+ AppHost.app().getString(R.string.authority) + "/statistics"), new String[] { "stat_year",
				"stat_month", "stat_week", "stat_meditation_time", "stat_category", "stat_med_guid" }, null, null, null);
		// Each row's columns are joined by spaces in the order asked for, and the cursor is closed
		// after reading.
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " "
					+ c.getString(4) + " " + c.getString(5));
		}
		c.close();
		return rows;
	}

	@Test
	public void screenOffAndOn_spinGoesOnWithTheFrameDue() {
		host.launch().startMeditation("Guided meditations", "Breathing space");
		// 5 s into frame 1.
		play(1500 + SPIN_FRAME + 5000);
		assertEquals("sp1", host.frame());
		// The screen goes off, which stops the app, and comes on again 10 s later.
		ShadowPowerManager power = Shadows.shadowOf(AppHost.app().getSystemService(PowerManager.class));
		Instrumentation system = new Instrumentation();
		power.setIsInteractive(false);
		system.callActivityOnStop(host.main);
		// The 10 s while the screen is off still count toward the spin.
		play(10000);
		power.setIsInteractive(true);
		system.callActivityOnRestart(host.main);
		system.callActivityOnStart(host.main);
		system.callActivityOnResume(host.main);
		play(1000);
		// 5000 + 10000 + 1000 = 16000 ms into frame 1, still below 26664.
		assertEquals("sp1", host.frame());
		// Frame 1 ends 2 * SPIN_FRAME after the spin began.
		play(SPIN_FRAME - 15000);
		assertEquals("sp2", host.frame());
	}
}
