/*
 * Builds an answer form for a list of polls inside the activity's placeholder view and saves
 * answers as the user edits it. GetControls creates one vertical block per poll, holding a bold
 * title and a control chosen by the poll's Type. It tags each control with a database id: the poll
 * id for text fields, the choice id for radio buttons and checkboxes. Each control's listener uses
 * that view id to load rows again through the DBHelper that GetControls creates, so GetControls
 * must run before any listener fires. Text and single-choice polls keep one answer row per poll;
 * checkbox polls keep one row per checked choice.
 */
package com.dralevo.poll;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralevo.fireman.R;
import com.dralevo.fireman.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PollProvider implements IPoll {
	/**
	 * Assigned only in GetControls and read by every listener when it fires, so listeners use
	 * whichever helper the latest GetControls call made.
	 */
	DBHelper helper;
	List<View> lList = new ArrayList<View>();
	/**
	 * Reassigned for every poll in GetControls, so after the loop it refers to the last poll's
	 * block.
	 */
	LinearLayout ll;
	int width, height;
	RadioGroup rg, rgg, radioGroup;
	CheckBox checkBox;
	RadioButton[] radioButton;
	EditText editText, editTextNumber;
	Activity activity;

	/**
	 * Keeps the activity so GetControls can find the placeholder view and apply the title text
	 * style.
	 */
	public PollProvider(Activity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint({ "ResourceAsColor", "InlinedApi", "NewApi" })
	public void GetControls(Context context, List<Poll> poll) {
		// The placeholder must already be in the activity's layout; each poll appends its block
		// and then a divider here.
		ViewGroup mContainer = (ViewGroup) activity
				.findViewById(R.id.placeholder);
		helper = new DBHelper(context);
		for (int i = 0; i < poll.size(); i++) {
			try {
				LayoutParams llp = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setLayoutParams(llp);
				// Loads this poll's choices by the poll_id foreign column; only the radio and
				// checkbox cases use them.
				List<Choice> choice = helper.getChoiceDao().queryBuilder()
						.where().eq("poll_id", poll.get(i).Id).query();
				TextView title = new TextView(context);

				title.setText(poll.get(i).Title);
				title.setTextAppearance(activity, R.style.introducing_texts);
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setTextSize(16f);
				ll.addView(title);

				// Type 0 is free text, 1 and 3 single choice, 2 multiple choice, 4 numeric text;
				// any other value shows only the title.
				switch (poll.get(i).Type) {
				case 0:
					editText = new EditText(context);
					// The view id is the poll id, which the focus listener uses to load the poll.
					editText.setId(poll.get(i).Id);
					editText.setGravity(Gravity.RIGHT);
					editText.setOnFocusChangeListener(getOnFocusSaveAnswer(editText));
					ll.addView(editText);
					break;
				case 1:
				case 3:
					rg = new RadioGroup(context.getApplicationContext());
					rg.setId(poll.get(i).Id);
					LayoutParams lp = new LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rg.setLayoutParams(lp);
					// A local array that hides the field of the same name, sized to the number of
					// choices.
					RadioButton[] radioButton = new RadioButton[choice.size()];
					for (int j = 0; j < choice.size(); j++) {
						radioButton[j] = new RadioButton(
								context.getApplicationContext());
						// Each button's id is its choice id, so the listener can load the choice
						// and reach the poll through it.
						radioButton[j].setId(choice.get(j).Id);
						radioButton[j].setText(choice.get(j).Title);
						// Fixes each button at 150 pixels wide, right aligned and vertically
						// centred.
						LayoutParams lpr = new LayoutParams(150,
								LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						radioButton[j].setTextColor(context.getResources()
								.getColor(android.R.color.black));
						radioButton[j].setLayoutParams(lpr);
						radioButton[j].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						radioButton[j].setPadding(0, 3, 15, 1);
						radioButton[j]
								.setOnCheckedChangeListener(getOnCheckedSaveAnswer(radioButton[j]));
						rg.addView(radioButton[j]);
					}
					rg.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					ll.addView(rg);

					break;
				case 2:

					// Checkboxes go straight into the poll's block rather than into a group, so
					// several can be checked at once; each id is its choice id.
					for (int k = 0; k < choice.size(); k++) {
						checkBox = new CheckBox(context.getApplicationContext());
						checkBox.setText(choice.get(k).Title);
						checkBox.setGravity(Gravity.RIGHT);
						checkBox.setId(choice.get(k).Id);
						checkBox.setTextColor(context.getResources().getColor(
								android.R.color.black));
						checkBox.setGravity(Gravity.RIGHT);
						checkBox.setOnCheckedChangeListener(getMultiOnCheckedSaveAnswer(checkBox));
						ll.addView(checkBox);

					}
					break;

				case 4:
					editTextNumber = new EditText(context.getApplicationContext());
					editTextNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Like type 0 but restricted to numeric input; the poll id again serves as the
					// view id.
					editTextNumber.setId(poll.get(i).Id);
					editTextNumber.setGravity(Gravity.RIGHT);
					editTextNumber.setOnFocusChangeListener(getOnFocusSaveAnswer(editTextNumber));
					ll.addView(editTextNumber);
					break;
				default:
					break;
				}
			} catch (SQLException e) {
				// A failed choice query leaves this poll's block empty, yet the block and its
				// divider are still added after the catch.
				e.printStackTrace();
			}
			mContainer.addView(ll);
			// A black view one pixel high separates consecutive poll blocks.
			TextView line = new TextView(context);
			line.setBackgroundResource(android.R.color.black);
			line.setHeight(1);
			mContainer.addView(line);
		}

	}

	// Saves the text of the field as the poll's answer when it loses focus
	OnFocusChangeListener getOnFocusSaveAnswer(final EditText etext) {
		// Saves only when focus is lost, creating the poll's answer row the first time and
		// otherwise handing the new text to DBHelper.UpdateAnswer with the poll id.
		return new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					try {
						Poll p = helper.getPollDao().queryForId(etext.getId());
						PollAnswer pAns = new PollAnswer();
						pAns.Answer = etext.getText().toString();
						pAns.poll = p;
						if (helper.getAnswerDao().queryBuilder().where()
								.eq("poll_id", p.Id).query().size() == 0) {
							helper.getAnswerDao().create(pAns);
						} else {
							helper.UpdateAnswer(p.Id, pAns);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	OnCheckedChangeListener getOnCheckedSaveAnswer(final RadioButton radioButton) {
		// Acts only when a button becomes checked; the previous button in the group fires with
		// false when it is unchecked, and that call is ignored.
		return new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.i("PollDebug", "RB: Text= "
							+ radioButton.getText().toString());

					try {
						// The button id is a choice id; the choice's poll decides where the answer
						// goes, and the stored text is the button's label.
						Choice c = helper.getChoiceDao()
								.queryForId(radioButton.getId());
						Poll p = helper.getPollDao().queryForId(c.poll.Id);
						PollAnswer pAns = new PollAnswer();
						pAns.Answer = radioButton.getText().toString();
						pAns.poll = p;
						// No stored answer for this poll yet means create; otherwise the
						// single-answer row is replaced through UpdateAnswer.
						if (helper.getAnswerDao().queryBuilder().where()
								.eq("poll_id", p.Id).query().size() == 0) {
							helper.getAnswerDao().create(pAns);
						} else {
							helper.UpdateAnswer(p.Id, pAns);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	OnCheckedChangeListener getMultiOnCheckedSaveAnswer(final CheckBox checkBox) {
		// Keeps one answer row per checked box: checking adds a row with the box's label unless
		// one with that text already exists, and unchecking deletes every row of the poll with
		// that text.
		return new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {

					
					Choice c = helper.getChoiceDao().queryForId(
							checkBox.getId());
					Poll p = helper.getPollDao().queryForId(c.poll.Id);
					PollAnswer pAns = new PollAnswer();
					pAns.Answer = checkBox.getText().toString();
					pAns.poll = p;
					// All stored answers for the poll are loaded once and used by both the check
					// and uncheck branches.
					List<PollAnswer> answerList = helper.getAnswerDao()
							.queryBuilder().where().eq("poll_id", p.Id).query();
					if (isChecked) {
						

						if (answerList.size() != 0) {

							// Counts rows whose text equals this label; with rows "A" and "B"
							// stored, checking "B" counts 1 and creates nothing, while checking
							// "C" counts 0 and adds a row.
							int count = 0;
							for (PollAnswer pollAnswer : answerList) {
								if (pollAnswer.Answer
										.equals(pAns.Answer)) {
									count++;
								}
							}
							if(count==0)
							{
								helper.getAnswerDao().create(pAns);
							}
							
						} else {
							helper.getAnswerDao().create(pAns);
						}
					} else {
						if (answerList.size() != 0) {
							// Deletes each matching row by its id through DBHelper.DeleteAnswer,
							// so duplicate rows with the same text are all removed.
							for(PollAnswer pollAnswer : answerList) {
								if (pAns.Answer
										.equals(pollAnswer.Answer)) {
									helper.DeleteAnswer(pollAnswer.Id);
								}
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
		};
	}

}
