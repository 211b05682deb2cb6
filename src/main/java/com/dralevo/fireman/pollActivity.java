/*
 * Loads the stored polls into PollProvider and sends the stored poll answers to a server. onCreate
 * reads every Poll row through DBHelper and hands the list to the provider with the application
 * context. SendAnswer works in steps: a local check for an active network, then a ping through
 * pingThreadHandler. If the server answers, PollAnswerThreadHandler sends all PollAnswer rows, and
 * on success the first poll group is marked synced, so later attempts only show a toast.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.dralevo.fireman.db.DBHelper;
import com.dralevo.fireman.threadHandler.PollAnswerThreadHandler;
import com.dralevo.poll.IPoll;
import com.dralevo.poll.Poll;
import com.dralevo.poll.PollAnswer;
import com.dralevo.poll.PollGroup;
import com.dralevo.poll.PollProvider;

import java.sql.SQLException;
import java.util.List;

import net.dralevo.CheckServerConection.pingThreadHandler;
import net.dralevo.common.ThreadCallBack;

public class pollActivity extends Activity {
	ProgressDialog pDialog;
	Handler handler;

	DBHelper dbhelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poll_activity);
		dbhelper = new DBHelper(getApplicationContext());
		IPoll ipoll = new PollProvider(this);
		try {
			// A database error is only printed, leaving the screen without polls.
			List<Poll> pollList = dbhelper.getPollDao().queryForAll();
			ipoll.GetControls(getApplicationContext(), pollList);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only checks that an active network exists; whether the server can be reached is left to the
	 * ping in SendAnswer.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Takes a View so it can serve as a click handler; each call makes a fresh DBHelper.
	 */
	public void SendAnswer(View v) {
		dbhelper = new DBHelper(this);
		if (isNetworkAvailable()) {
			// Bound to the thread that calls SendAnswer and passed to Execute with the ping task.
			Handler pingHandler = new Handler();
			pingThreadHandler ping = new pingThreadHandler(
					getApplicationContext());
			ping.RegisterCallBack(new ThreadCallBack<Boolean>() {
				@Override
				public void CallBack(Boolean b) {
					// b is the ping result; false ends with the server-error toast.
					if (b) {
						pDialog = new ProgressDialog(getApplicationContext());
						handler = new Handler();
						try {
							// Only the first poll group is looked at, and its Sync flag decides
							// whether answers are sent.
							PollGroup pollGroup = dbhelper
									.getPollGroupDao().queryBuilder()
									.queryForFirst();
							// Without a stored poll group there is nothing to send.
							if (pollGroup == null)
								return;
							if (!pollGroup.Sync) {
								// All stored answers go out in one batch.
								List<PollAnswer> answers = dbhelper.getAnswerDao()
										.queryForAll();
								Handler sendAnswerHandler = new Handler();
								PollAnswerThreadHandler answerThreadHandler = new PollAnswerThreadHandler(answers,
										dbhelper);
								answerThreadHandler.RegisterCallBack(new ThreadCallBack<Boolean>() {
									// The group is marked sent only when the server took the answers.
									@Override
									public void CallBack(Boolean sent) {
										if (sent) {
											dbhelper.UpdatePollGroup();
											Toast.makeText(getApplicationContext(), "نظرسنجی با موفقیت ارسال شد", Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(getApplicationContext(), "مشکل در ارتباط با سرور", Toast.LENGTH_LONG).show();
										}
									}
								});
								answerThreadHandler.Execute(sendAnswerHandler);
								
							}else{
								// Shown when Sync is already set, so the answers are not sent
								// again.
								Toast.makeText(getApplicationContext(), "شما قبلا جواب این نظرسنجی را ارسال کرده اید", Toast.LENGTH_LONG).show();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getApplicationContext(), "مشکل در ارتباط با سرور", Toast.LENGTH_LONG).show();
					}

				}
			});
			// Starts the ping; everything after it happens in the callback registered above.
			ping.Execute(pingHandler);

		} else {
			// Without an active network nothing is attempted.
			Toast.makeText(getApplicationContext(), R.string.no_internet_connection,
					Toast.LENGTH_SHORT).show();
		}

	}

}
