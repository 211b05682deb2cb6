/*
 * Checks screens that show fixed content or hand the user on to other apps, on the 320 by 200 dp
 * screen set by the Config qualifiers. Each test opens activities through the base class helpers.
 * It then checks either the visibility of views or the intent a click yields: its target class,
 * data string or extras. tap idles the main looper after each click so that delayed view changes
 * land before the asserts. assertScrollKept, also used by StationsTest, checks that a scroll
 * offset survives the activity being recreated.
 */
package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.dralevo.fireman.db.Constants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The screens that show static content or hand the user on to other apps. */
@Config(qualifiers = "w320dp-h200dp")
public class ScreensTest extends FiremanTestBase {

	/**
	 * The rows open one at a time: opening the second closes the first, and tapping an open row
	 * again closes it, so at most one hidden view is visible.
	 */
	@Test
	public void introducingRowsOpenOneAtATime() throws Exception {
		offline();
		IntroducingActivity intro = open(IntroducingActivity.class, new Intent(app, IntroducingActivity.class));
		View row1 = intro.findViewById(R.id.hidden_view_1), row2 = intro.findViewById(R.id.hidden_view_2);
		tap(intro, R.id.row_view_1);
		assertEquals(View.VISIBLE, row1.getVisibility());
		tap(intro, R.id.row_view_2);
		assertEquals(View.GONE, row1.getVisibility());
		assertEquals(View.VISIBLE, row2.getVisibility());
		tap(intro, R.id.row_view_2);
		assertEquals(View.GONE, row2.getVisibility());

		assertEquals(GoalsActivity.class.getName(), click(intro, R.id.introducing_goals_button).getComponent().getClassName());
		// The goals screen is also opened on its own, so its creation is exercised and not only
		// the intent that names it.
		open(GoalsActivity.class, new Intent(app, GoalsActivity.class));
		assertEquals(ServicesActivity.class.getName(), click(intro, R.id.introducing_stations_button).getComponent().getClassName());
		assertEquals("http://www.fire-station.example", click(intro, R.id.actionbar).getDataString());
		assertScrollKept(IntroducingActivity.class, R.id.introducing_layout_scrollview);
	}

	@Test
	public void servicesPageOpensTheSiteAndKeepsItsScroll() {
		ServicesActivity services = open(ServicesActivity.class, new Intent(app, ServicesActivity.class));
		assertEquals("http://www.125.ir", click(services, R.id.actionbar).getDataString());
		assertScrollKept(ServicesActivity.class, R.id.services_layout_scrollview);
	}

	@Test
	public void learningOpensItsTwoPagesAndTheSite() {
		InstructionActivity learning = open(InstructionActivity.class, new Intent(app, InstructionActivity.class));
		Intent avoid = click(learning, R.id.learning_avoid_fire);
		assertEquals(LearningAvoidFire.class.getName(), avoid.getComponent().getClassName());
		Intent putOut = click(learning, R.id.learning_put_out_fire);
		assertEquals(LearningPutOutFire.class.getName(), putOut.getComponent().getClassName());
		open(LearningAvoidFire.class, avoid);
		open(LearningPutOutFire.class, putOut);
		assertEquals("http://www.fire-station.example", click(learning, R.id.actionbar).getDataString());
	}

	@Test
	public void contactsHandTheUserOnToMailDialerSiteAndMessaging() {
		ContactsActivity contacts = open(ContactsActivity.class, new Intent(app, ContactsActivity.class));
		Intent chooser = click(contacts, R.id.contact_send_mail);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@fire-station.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("tel:0200000000", click(contacts, R.id.contact_activity_call_center).getDataString());
		assertEquals("http://www.fire-station.example", click(contacts, R.id.contact_text).getDataString());
		assertEquals("http://www.fire-station.example", click(contacts, R.id.actionbar).getDataString());
		assertEquals(ABoutSoftware.class.getName(), click(contacts, R.id.btnAboutSoftware).getComponent().getClassName());
		open(ABoutSoftware.class, new Intent(app, ABoutSoftware.class));

		RequestHelpActivity help = open(RequestHelpActivity.class, click(contacts, R.id.contact_help_request));
		Intent sms = click(help, R.id.request_help);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The message goes through an smsto URI to the number in Constants and must carry a body.
		assertEquals("smsto:" + Constants.SMS_NUMBER, sms.getDataString());
		assertNotNull(sms.getStringExtra("sms_body"));
	}

	@Test
	public void screensNoCodeOpensAreRegisteredAndShowTheirLayouts() throws Exception {
		Class<?>[] screens = { amaliat.class, hamaseh.class, pishgiri.class, ArticleImageActivity.class,
				StadiumInfoActivity.class };
		for (Class<?> screen : screens) {
			// getActivityInfo throws when the class is not declared in the manifest, so an
			// unregistered screen fails here; setup then creates, starts and resumes each screen
			// with an id extra of 7.
			assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0));
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
					new Intent(app, screen).putExtra("id", "7")).setup().get();
			assertNotNull(activity.getWindow().getDecorView());
		}
		// ArticleImageActivity must log the id it received as NId: 7 under its tag, which shows
		// the extra reached it.
		assertTrue(ShadowLog.getLogsForTag("ArticleImage").get(0).msg.contains("NId: 7"));
		// StadiumsListActivity is not launched; its onCreateView is called directly with no
		// container and no saved state, and the returned view must hold the list.
		View list = new StadiumsListActivity().onCreateView(LayoutInflater.from(app), null, null);
		assertNotNull(list.findViewById(R.id.stadiums_list_view));
	}

	private static void tap(Activity activity, int row) {
		activity.findViewById(row).performClick();
		// Advancing 500 ms of main-looper time runs posted and delayed work, such as a row showing
		// or hiding, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static <T extends Activity> void assertScrollKept(Class<T> type, int scrollView) {
		assertScrollKept(Robolectric.buildActivity(type).setup(), scrollView);
	}

	static <T extends Activity> void assertScrollKept(ActivityController<T> controller, int scrollView) {
		((ScrollView) controller.get().findViewById(scrollView)).scrollTo(0, 40);
		// recreate builds a new activity from the saved state and get then returns that new
		// instance; idling runs any restore work posted to the looper before the offset is read.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, controller.get().findViewById(scrollView).getScrollY());
	}
}
