/*
 * Drives the poll screen once a launch update has stored the stub's group and polls. Each answer
 * widget writes its answer to the answer table as it is given. The send button posts the stored
 * answers grouped per poll and marks the group as synced. Failures show a toast and leave the
 * group unsynced, and a group already sent, or no group at all, posts nothing.
 */
package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralevo.fireman.db.DBHelper;
import com.dralevo.poll.PollAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PollTest extends FiremanTestBase {

	@Test
	public void pollsShowABlockPerPollAndSendTheGivenAnswers() throws Exception {
		startUpdated();
		pollActivity poll = openPolls();
		// Blocks follow poll order: blocks 0 and 4 are text fields, 1 a radio group, and 2 check
		// boxes. Block 3, poll Id 4, stays unanswered, which is why the posted ids run 1, 2, 3, 5.
		type(poll, 0, "خوب");
		((RadioButton) widget(poll, 1, 0)).setChecked(true);
		((CheckBox) block(poll, 2).getChildAt(1)).setChecked(true);
		((CheckBox) block(poll, 2).getChildAt(3)).setChecked(true);
		type(poll, 4, "30");

		send(poll, "نظرسنجی با موفقیت ارسال شد");
		waitFor(() -> stub.answers.size() == 1);
		// The whole body is compared as one string, so the order of polls, and of answers within a
		// poll, is part of the check.
		assertEquals("[{\"Id\":1,\"Answers\":[\"خوب\"]},{\"Id\":2,\"Answers\":[\"کم\"]},"
				+ "{\"Id\":3,\"Answers\":[\"اطفای حریق\",\"آموزش\"]},{\"Id\":5,\"Answers\":[\"30\"]}]", stub.answers.get(0));
		// A successful post marks the stored group as Sync, and the next send then shows the
		// already-sent toast without posting.
		assertTrue(poll.dbhelper.getPollGroupDao().queryForAll().get(0).Sync);

		send(poll, "شما قبلا جواب این نظرسنجی را ارسال کرده اید");
		Thread.sleep(300);
		assertEquals(1, stub.answers.size());
	}

	@Test
	public void eachAnswerIsStoredAsItIsGivenAndChangedInPlace() throws Exception {
		// The first poll is a text poll; giving it a choice list checks that no choices are stored
		// for it.
		stub.polls.get(0).put("Choices", Arrays.asList("بی‌جا"));
		startUpdated();
		pollActivity poll = openPolls();
		DBHelper db = poll.dbhelper;
		assertEquals(0, db.getChoiceDao().queryForEq("poll_id", 1).size());

		type(poll, 0, "اول");
		// Typing twice into one field leaves a single answer holding the latest text.
		type(poll, 0, "دوم");
		assertEquals("[دوم]", answers(db));

		((RadioButton) widget(poll, 1, 0)).setChecked(true);
		((RadioButton) widget(poll, 1, 2)).setChecked(true);
		CheckBox fire = (CheckBox) block(poll, 2).getChildAt(1), rescue = (CheckBox) block(poll, 2).getChildAt(2);
		fire.setChecked(true);
		rescue.setChecked(true);
		fire.setChecked(false);
		// The radio group keeps only its last choice, and unchecking a box deletes its answer,
		// leaving one answer per widget that still has a value.
		assertEquals("[دوم, زیاد, نجات]", answers(db));
	}

	@Test
	public void sendShowsAToastOfflineOrWithTheServerDownAndKeepsUnsentAnswersUnsent() throws Exception {
		startUpdated();
		pollActivity poll = openPolls();
		// The first failure is a refused connection. dropRequests then accepts and closes each
		// connection, so the ping gets through and the post fails; both give the server-error
		// toast.
		stub.stop();
		send(poll, "مشکل در ارتباط با سرور");
		dropRequests();
		send(poll, "مشکل در ارتباط با سرور");
		// Neither failure marks the group as synced.
		assertFalse(poll.dbhelper.getPollGroupDao().queryForAll().get(0).Sync);
		offline();
		poll.findViewById(R.id.polls_send_results).performClick();
		// Offline, the toast is there with no wait, and no answers ever reached the server.
		assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(stub.answers.isEmpty());
	}

	@Test
	public void sendWithoutAPollGroupSendsNothing() throws Exception {
		// Without a poll group the launch stores only stations, so the wait is on those instead of
		// the choices.
		stub.pollGroup = null;
		startMain();
		waitFor(() -> rows("Stations_Table", null) == 3);
		pollActivity poll = open(pollActivity.class, new Intent(app, pollActivity.class));
		stub.requests.clear();
		poll.findViewById(R.id.polls_send_results).performClick();
		// The send still pings the server, but after the ping nothing is posted.
		waitFor(() -> stub.requests.contains("GET /ping"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stub.answers.isEmpty());
	}

	private pollActivity openPolls() {
		pollActivity poll = open(pollActivity.class, new Intent(app, pollActivity.class));
		// Ten children for five polls: each block sits at an even index with another view after
		// it, hence the 2 * index in block.
		assertEquals(10, ((ViewGroup) poll.findViewById(R.id.placeholder)).getChildCount());
		return poll;
	}

	private void send(pollActivity poll, String toast) throws Exception {
		ShadowToast.reset();
		poll.findViewById(R.id.polls_send_results).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ViewGroup block(pollActivity poll, int index) {
		return (ViewGroup) ((ViewGroup) poll.findViewById(R.id.placeholder)).getChildAt(2 * index);
	}

	private static Object widget(pollActivity poll, int index, int choice) {
		// Child 1 of a choice block is its RadioGroup; choice counts the buttons from 0.
		return ((RadioGroup) block(poll, index).getChildAt(1)).getChildAt(choice);
	}

	/** Types into a field and moves the focus away from it. */
	private static void type(pollActivity poll, int index, String text) {
		EditText field = (EditText) block(poll, index).getChildAt(1);
		// Focus is taken before the text changes and cleared after, so the field's focus change
		// happens with the new text in place.
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
	}

	/**
	 * Collects every stored answer text in table order into a bracketed list for a one-line
	 * comparison.
	 */
	private static String answers(DBHelper db) throws Exception {
		List<String> answers = new ArrayList<String>();
		for (PollAnswer answer : db.getAnswerDao().queryForAll())
			answers.add(answer.Answer);
		return answers.toString();
	}
}
