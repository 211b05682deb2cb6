/*
 * Maps a titled record with a supplied id and a persisted Sync flag that Jackson leaves out of
 * JSON.
 */
package com.dralevo.poll;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;

@DatabaseTable(tableName = "PollGropup")
public class PollGroup {
	@DatabaseField(id=true)
	public int Id;
	
	@DatabaseField
	public String Title;
	
	@DatabaseField
	@JsonIgnore
	public Boolean Sync;
}
