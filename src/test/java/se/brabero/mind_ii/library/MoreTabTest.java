/*
 * Tests the More tab by touching through its menu on a freshly launched app. The information page
 * and the app list are checked through their views and the intent the tab starts. The sign-up
 * tests talk to a real HTTP endpoint on PORT: either SignUpServer running in a child JVM whose
 * output the test reads, or an HttpServer in this JVM that answers 503 or waits on latches.
 * @Before opens the tab anew for each test. @After kills any child server so the port is free
 * again, and the in-JVM servers are stopped in finally blocks for the same reason.
 */
package se.brabero.mind_ii.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.brabero.mind_ii.host.OtherTabsHost.openTab;
import static se.brabero.mind_ii.host.OtherTabsHost.row;
import static se.brabero.mind_ii.host.OtherTabsHost.screen;
import static se.brabero.mind_ii.host.OtherTabsHost.text;
import static se.brabero.mind_ii.host.AppHost.touch;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.library.free.FreeStuffFragment;
import signup.SignUpServer;

/**
 * The More tab: information pages, the free-stuff sign-up against the sign-up server
 * stand-in on the port free_url names, and more apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * The child server and the in-JVM servers all bind this port, and it must be the port the app
	 * sends to.
	 */
	private static final int PORT = 8471;
	private TabActivity main;
	private Activity more;
	/**
	 * Null except while a test's child server is running.
	 */
	private Process server;
	private BufferedReader serverOutput;

	@Before
	public void openMore() {
		AppHost.newProcess();
		main = (TabActivity) AppHost.launch();
		more = openTab(main, "More");
	}

	@After
	public void stopServer() throws InterruptedException {
		// Tests that never started a server leave this null.
		if (server != null) {
			server.destroy();
			// Waits for the process to exit, so the port is released before the next test binds
			// it.
			server.waitFor();
			server = null;
		}
	}

	/** Starts the sign-up server as the README does, in a process of its own, and waits until it listens. */
	private void startServer() throws IOException {
		// Runs the compiled classes with this JVM's own java binary. The server's error output
		// goes to the test's, so its errors show up.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				SignUpServer.class.getName(), "" + PORT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// readLine blocks until the first line, which the server prints once it listens, so the
		// app cannot send before the server accepts.
		assertEquals("Sign-up server on http://localhost:" + PORT + "/subscribe", serverOutput.readLine());
	}

	/**
	 * Gives the sign-ups the server has printed, in the order they came, and stops it. It prints
	 * each before it answers, so all are there once the app has its answer.
	 */
	private List<String> signUps() throws Exception {
		List<String> lines = new ArrayList<>();
		// ready() reports only what is already buffered and never blocks. This loop is complete
		// because every sign-up line is printed before the app gets its answer.
		while (serverOutput.ready()) {
			lines.add(serverOutput.readLine());
		}
		stopServer();
		// Only the sign-up lines are kept; any other output is dropped.
		return lines.stream().filter(line -> line.startsWith("Signed up: ")).collect(Collectors.toList());
	}

	/** Fills in the sign-up form, opening it from the menu if it is not shown, and sends it. */
	private void signUp(String email, String name) {
		// After a failed send the form is still shown, so the menu row is touched only when the
		// email field is absent.
		if (more.findViewById(R.id.free_stuff_email) == null) {
			touch(row(more, R.id.menu_container, "Free meditations"));
		}
		((EditText) more.findViewById(R.id.free_stuff_email)).setText(email);
		((EditText) more.findViewById(R.id.free_stuff_name)).setText(name);
		touch(more.findViewById(R.id.free_stuff_send_btn));
	}

	/** The texts of the message shown, which the user then closes with OK. */
	private static String dialog() {
		// Shown on the activity's window: without its token a phone refuses to show the dialog.
		assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
		// The texts are read before OK closes the dialog.
		View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String texts = String.join("|", AppHost.texts(shown));
		touch(shown.findViewById(R.id.notice_display_ok_btn));
		return texts;
	}

	@Test
	public void anInformationPageShowsItsTextLinkAndImageAndBackReturnsToTheMenu() {
		touch(row(more, R.id.menu_container, "About mindfulness"));
		TextView page = (TextView) more.findViewById(R.id.more_text_content);
		Spanned text = (Spanned) page.getText();
		assertTrue(text.toString().contains("Mindfulness means paying attention"));
		// The page text's first URLSpan holds the link.
		assertEquals("https://example.org/mindfulness", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

		// Back, with two seconds for the slide, returns from the page to the menu list.
		more.onBackPressed();
		AppHost.pass(2000);
		assertTrue(screen(more).contains("How to use the app"));
	}

	@Test
	public void anAppIconOpensItsAddress() {
		touch(row(more, R.id.menu_container, "More apps"));
		ViewGroup apps = (ViewGroup) more.findViewById(R.id.more_apps_items);
		assertEquals("Our website|All our apps", String.join("|", AppHost.texts(apps)));
		touch(row(apps, "All our apps").findViewById(R.id.more_apps_item_icon));
		// The icon starts a VIEW intent, which is taken off the shadow's queue here.
		Intent opened = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.org/apps", opened.getDataString());
	}

	@Test
	public void aSignUpReachesTheServerAndClearsTheForm() throws Exception {
		startServer();
		// The address contains a plus sign, which has to reach the server as typed.
		signUp("ann.lee+news@mail.example.org", "Ann");
		// Checked before dialog(), because the server printed the line before answering, and the
		// dialog comes with that answer.
		assertEquals(List.of("Signed up: ann.lee+news@mail.example.org (Ann)"), signUps());
		assertTrue(dialog().contains("You are signed up."));
		assertEquals("", text(more, R.id.free_stuff_email));
	}

	@Test
	public void anInvalidAddressOrNoNetworkSendsNothing() throws Exception {
		startServer();
		signUp("ann@example", "Ann");
		// The malformed address is refused before any request is made.
		assertTrue(dialog().contains("Please enter a valid e-mail address."));

		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app reports offline instead of sending.
		shadowOf(network).setActiveNetworkInfo(null);
		signUp("ann@example.org", "Ann");
		assertTrue(dialog().contains("You seem to be offline."));
		// Neither attempt reached the server; its only line was the banner, which startServer
		// already read.
		assertEquals(List.of(), signUps());
		// A refused send keeps the typed address; only the successful send in the test above
		// clears it.
		assertEquals("ann@example.org", text(more, R.id.free_stuff_email));
	}

	@Test
	public void anAnswerOtherThan200OrNoServerIsShownAsFailure() throws Exception {
		// An in-JVM server on the same port answers 503, with -1 meaning no body.
		HttpServer busy = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		busy.createContext("/subscribe", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		busy.start();
		try {
			signUp("ann@example.org", "Ann");
			assertTrue(dialog().contains("We could not sign you up right now."));
		} finally {
			// Stopped without waiting, so the second send finds nothing listening on the port.
			busy.stop(0);
		}
		// With the connection refused, the same failure message is expected as for the 503.
		signUp("bo@example.org", "");
		assertTrue(dialog().contains("We could not sign you up right now."));
		assertEquals("bo@example.org", text(more, R.id.free_stuff_email));
	}

	@Test
	public void anAnswerThatComesAfterTheUserLeftTheFormIsDropped() throws Exception {
		// asked opens when the request arrives, and answer holds back the reply, so the user can
		// leave the form while the request is still open.
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		slow.createContext("/subscribe", exchange -> {
			asked.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		slow.start();
		ExecutorService background = Executors.newSingleThreadExecutor();
		// AsyncTask work runs on this thread, so the request really goes out while the test
		// carries on.
		ShadowPausedAsyncTask.overrideExecutor(background);
		try {
			signUp("ann@example.org", "Ann");
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			more.onBackPressed();
			AppHost.pass(2000);
			answer.countDown();
			background.shutdown();
			// Once the background work has ended, its result is waiting on the main looper, and
			// idle() delivers it after the user has left the form.
			background.awaitTermination(10, TimeUnit.SECONDS);
			AppHost.idle();
		} finally {
			slow.stop(0);
		}
		// No dialog was ever shown, so the late answer was dropped.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(screen(more).contains("How to use the app"));
	}

	@Test
	public void theAddressPattern() {
		// A short address, and a long one with dots, underscore, percent, hyphens and a subdomain.
		for (String valid : new String[] { "a@b.co", "first.last_1%x-y@sub-domain.example.travel" }) {
			assertTrue(valid, FreeStuffFragment.EMAIL_ADDRESS.matcher(valid).matches());
		}
		// Refused: empty, no @, no dot in the domain, empty local part, leading space, domain
		// starting with a hyphen, a double dot, and a 27-character last label.
		for (String invalid : new String[] { "", "ann", "ann@example", "@example.org", " ann@example.org",
				"ann@-example.org", "ann@example..org", "ann@example.abcdefghijklmnopqrstuvwxyz1" }) {
			assertFalse(invalid, FreeStuffFragment.EMAIL_ADDRESS.matcher(invalid).matches());
		}
	}
}
