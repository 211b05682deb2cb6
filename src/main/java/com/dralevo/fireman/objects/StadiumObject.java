/*
 * Carries just an int id, readable but with no setter.
 */
package com.dralevo.fireman.objects;

public class StadiumObject {

	private int id;

	public int getId() {
		return id;
	}
}
