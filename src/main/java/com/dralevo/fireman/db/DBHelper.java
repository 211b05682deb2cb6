/*
 * Opens the ORMLite-managed SQLite database named "Poll" and gives access to its Choice, Poll,
 * PollGroup and PollAnswer tables. Each DAO is created on first request, cached in a field, and
 * used by the write methods to build their statements. InsertPolls writes polls with their
 * choices, other methods update answers and groups or delete answers, and DeleteAllPolls empties
 * all four tables. Every SQLException is printed and swallowed, so callers get no signal that a
 * write failed.
 */
package com.dralevo.fireman.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dralevo.poll.Choice;
import com.dralevo.poll.Poll;
import com.dralevo.poll.PollAnswer;
import com.dralevo.poll.PollGroup;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    
	private static final String DATABASE_NAME = "Poll";
	
	private static final int DATABASE_VERSION = 1;
	
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    private Dao<Choice, Integer> ChoiceDao;
    
    private Dao<PollAnswer, Integer> AnswerDao;
    
    private Dao<Poll, Integer> PollDao;
    
    private Dao<PollGroup, Integer> PollGroupDao;
    
    /**
     * If getDao throws, the field stays null and null is returned; the next call tries again. The
     * other three getters follow the same pattern.
     */
    public Dao<PollAnswer, Integer> getAnswerDao() {
        if (null == AnswerDao) {
			try {
				AnswerDao = getDao(PollAnswer.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return AnswerDao;
    }
    
    public Dao<Poll, Integer> getPollDao() {
        if (null == PollDao) {
			try {
				PollDao = getDao(Poll.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return PollDao;
    }
    public Dao<PollGroup, Integer> getPollGroupDao() {
        if (null == PollGroupDao) {
			try {
				PollGroupDao = getDao(PollGroup.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return PollGroupDao;
    }
    public Dao<Choice, Integer> getChoiceDao() {
        if (null == ChoiceDao) {
			try {
				ChoiceDao = getDao(Choice.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return ChoiceDao;
    }
    
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
         try {
             TableUtils.createTable(connectionSource, Choice.class);
             TableUtils.createTable(connectionSource, Poll.class);
             TableUtils.createTable(connectionSource, PollGroup.class);
             TableUtils.createTable(connectionSource, PollAnswer.class);
			
         } catch (SQLException e) {
             e.printStackTrace();
         }
    }
    
    
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
         try {
             TableUtils.dropTable(connectionSource, Choice.class, true);
             TableUtils.dropTable(connectionSource, Poll.class, true);
             TableUtils.dropTable(connectionSource, PollGroup.class, true);
             TableUtils.dropTable(connectionSource, PollAnswer.class, true);
        } catch (SQLException e) {
             e.printStackTrace();         
        }

    }

	/**
	 * Sets the Answer column from answer.Answer on every row whose poll_id equals pollId. No other
	 * field of answer is used, and if no row matches, nothing changes. The column names are plain
	 * strings, so they must match what PollAnswer maps.
	 */
	public void UpdateAnswer(int pollId , PollAnswer answer)
	{
		UpdateBuilder<PollAnswer, Integer> updateBuilder = getAnswerDao().updateBuilder();

		try {
			updateBuilder.updateColumnValue("Answer", answer.Answer);
			updateBuilder.where().eq("poll_id",pollId);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void UpdatePollGroup()
	{
		UpdateBuilder<PollGroup, Integer> updateBuilder = getPollGroupDao().updateBuilder();

		// marks every poll group as synced
		try {
			updateBuilder.updateColumnValue("Sync", true);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Answers and choices, which refer to polls, are removed before polls, and polls before
	 * groups. If one delete throws, the tables after it keep their rows.
	 */
	public void DeleteAllPolls()
	{
		try {
			DeleteBuilder<PollAnswer, Integer> deleteAnswer= getAnswerDao().deleteBuilder();

            deleteAnswer.delete();
            
            DeleteBuilder<Choice, Integer> deleteChoice= getChoiceDao().deleteBuilder();
            
            deleteChoice.delete();
            
            DeleteBuilder<Poll, Integer> deletePoll= getPollDao().deleteBuilder();
            
            deletePoll.delete();
            
            DeleteBuilder<PollGroup, Integer> deletePollGroup= getPollGroupDao().deleteBuilder();
            
            deletePollGroup.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes the answer whose Id column equals id; an id with no matching row deletes nothing.
	 */
	public void DeleteAnswer(int id)
	{
		try {
			DeleteBuilder<PollAnswer, Integer> deleteAnswer= getAnswerDao().deleteBuilder();
			Where<PollAnswer, Integer> where = deleteAnswer.where();
            where.eq(
                "Id", id);
            deleteAnswer.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void InsertPolls(Poll[] polls)
	{
		for(int i=0;i<polls.length;i++)  
		{                                
			// Only Id, Title and Type are copied into a fresh Poll, and that same object becomes
			// the parent of each Choice created below.
			Poll poll = new Poll();
			poll.Id=polls[i].Id;
			poll.Title=polls[i].Title;
			poll.Type=polls[i].Type;
			try {
				getPollDao().create(poll);
				// types 0 and 4 carry no choices
				if(polls[i].Type!=0 && polls[i].Type!=4)
		            {
		            	// For example, a poll of type 2 with choices "a" and "b" yields one Poll
		            	// row and two Choice rows. If creating the poll throws, its choices are
		            	// skipped and the loop moves to the next poll.
		            	for(int j=0;j<polls[i].Choices.size();j++)
		            	{
		            		Choice choice = new Choice();
		            		choice.poll = poll;
		            		choice.Title=polls[i].Choices.get(j);
		            		getChoiceDao().create(choice);
		            	}
		            }
			} catch (SQLException e) {
				e.printStackTrace();
			}
	        
		}
	}
	
}
