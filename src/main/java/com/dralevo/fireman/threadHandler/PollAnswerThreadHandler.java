/*
 * Groups the given answers by poll. For each stored poll, in the order the poll table returns
 * them, it gathers the texts of answers with that poll id. A poll is kept only if it collected at
 * least one answer. The list goes to poll_answer, and the server's success flag becomes the
 * handler's state. A database error is printed, and whatever groups were built before it are still
 * posted.
 */
package com.dralevo.fireman.threadHandler;

import com.dralevo.fireman.db.DBHelper;
import com.dralevo.poll.Answers;
import com.dralevo.poll.Poll;
import com.dralevo.poll.PollAnswer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.dralevo.common.G;
import net.dralevo.common.ThreadHandler;
import net.dralevo.common.WcfBaseClientProxy;

/**
 * Posts the stored answers, one Answers per answered poll, and reports whether the server took
 * them.
 */
public class PollAnswerThreadHandler extends ThreadHandler<Boolean> {
	private List<PollAnswer> pollAnswers;
	private DBHelper helper;

	public PollAnswerThreadHandler(List<PollAnswer> pollAnswers, DBHelper helper) {
		this.pollAnswers = pollAnswers;
		this.helper = helper;
	}

	@Override
	public void BatchProcess() {
		super.BatchProcess();

		List<Answers> answers = new ArrayList<Answers>();
		try {
			for (Poll poll : helper.getPollDao().queryForAll()) {
				Answers answer = new Answers();
				answer.Id = poll.Id;
				answer.Answers = new ArrayList<String>();
				// Two answers for poll 3 and none for poll 4 give a single entry, Id 3 with both
				// texts.
				for (PollAnswer pollAnswer : pollAnswers) {
					if (pollAnswer.poll.Id == poll.Id)
						answer.Answers.add(pollAnswer.Answer);
				}
				if (!answer.Answers.isEmpty())
					answers.add(answer);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		WcfBaseClientProxy baseClientProxy = new WcfBaseClientProxy(G.SERVER_ADDRESS);
		setState(baseClientProxy.postObjectWithSuccess(answers, "poll_answer"));
	}
}
