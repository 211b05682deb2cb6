/*
 * Maps one poll question to the Poll table with a supplied id and a Type choosing its input kind;
 * choices and stored answers are foreign collections hidden from JSON, while Choices is not
 * persisted.
 */
package com.dralevo.poll;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

@DatabaseTable(tableName = "Poll")
public class Poll {
	@DatabaseField(id=true)
	public int Id;
	
	@DatabaseField
	public String Title;
	
	@ForeignCollectionField
	@JsonIgnore
	public ForeignCollection<Choice> Choice;
	
	@DatabaseField()
	public int Type;
	public List<String> Choices;
	 
	@ForeignCollectionField
	@JsonIgnore
	public ForeignCollection<PollAnswer> PollAnswers;
	 
}
