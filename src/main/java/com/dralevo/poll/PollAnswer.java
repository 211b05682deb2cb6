/*
 * Stores one answer text for a poll, with a generated row id and a poll foreign key.
 */
package com.dralevo.poll;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PollAnswer {
	@DatabaseField(generatedId=true)	
	public int Id;
	
	@DatabaseField
	public String Answer; 
	
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	public Poll poll;
	
}
