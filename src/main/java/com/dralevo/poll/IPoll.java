/*
 * Contract for building input controls for a list of polls.
 */
package com.dralevo.poll;

import android.content.Context;

import java.util.List;

public interface IPoll {
	void GetControls(Context context,List<Poll> questions);
}
