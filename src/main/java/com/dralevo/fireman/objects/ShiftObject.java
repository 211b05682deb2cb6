/*
 * Holds one station shift as three strings: a staff number and two leader names. They are set and
 * read without checks, so any of them may be null or empty.
 */
package com.dralevo.fireman.objects;

public class ShiftObject {

	private String staffNumber;
	private String leaderName;
	private String secondLeaderName;

	public String getStaffNumber() {
		return staffNumber;
	}

	public void setStaffNumber(String staffNumber) {
		this.staffNumber = staffNumber;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getSecondLeaderName() {
		return secondLeaderName;
	}

	public void setSecondLeaderName(String secondLeaderName) {
		this.secondLeaderName = secondLeaderName;
	}
}
