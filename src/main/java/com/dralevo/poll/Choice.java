/*
 * Maps one selectable option of a poll to the Choice table through ORMLite; Jackson leaves its
 * generated id out of JSON.
 */
package com.dralevo.poll;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;

@DatabaseTable(tableName = "Choice")
public class Choice {
	@DatabaseField(generatedId=true)
	@JsonIgnore
	public int Id;
	
	@DatabaseField
	public String Title;
	
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	public Poll poll;
}
