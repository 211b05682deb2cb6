/*
 * Plain holder pairing an integer id with a list of answer strings.
 */
package com.dralevo.poll;

import java.util.List;

public class Answers {
	public int Id;
	public List<String> Answers;
}
