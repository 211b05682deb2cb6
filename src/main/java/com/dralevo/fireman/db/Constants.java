/*
 * Holds the shared constants for the app's local storage and server calls. These cover database
 * and table names, the column names FireManDBHelper builds its CREATE TABLE statements from, and
 * server endpoints built on G.SERVER_ADDRESS. They also cover string keys and the integer codes
 * for request modes and question types. Every field is static and is set when the class is first
 * loaded.
 */
package com.dralevo.fireman.db;

import net.dralevo.common.G;

public class Constants {
	
	/**
	 * FireManDBHelper opens its stations, polls and news tables under this database name.
	 */
	public static final String DB_Fireman_NAME = "fireman";
	/**
	 * DBHelper opens its ORMLite poll database under the same text, but through its own private
	 * constant, so changing this value does not change that one.
	 */
	public static final String DB_Poll_NAME = "Poll";
	/**
	 * This path embeds the package name, so it points at the app's databases folder only while the
	 * package stays com.dralevo.fireman.
	 */
	public static final String DB_PATH = "/data/data/com.dralevo.fireman/databases";
	/**
	 * FireManDBHelper splices the table and column names below straight into its SQL. Renaming one
	 * therefore changes only databases created afterwards, because an existing file keeps its
	 * columns and that helper's onUpgrade does nothing.
	 */
	public static final String STATIONS_TABLE = "Stations_Table";
	public static final String POLLS_TABLE = "Polls_Table";
	public static final String NEWS_TABLE = "News_Table";
	public static final String SITE_URL = "http://www.fireman-site.example";
	public static final String ID_COLUMN = "id";
	public static final String NAME_COLUMN = "name";
	public static final String AREA_COLUMN = "area";
	public static final String ADDRESS_COLUMN = "address";
	public static final String TELL_COLUMN = "tell";
	public static final String DIAL_COLUMN = "dial";
	public static final String DIAL2_COLUMN = "dial2";
	public static final String LATITUDE_COLUMN = "latitude";
	public static final String LONGTITUDE_COLUMN = "longtitude";
	public static final String MAP_URL_COLUMN = "map";
	public static final String DESCRIPTION_COLUMN = "desc";
	public static final String ADMIN_COLUMN = "admin";
	public static final String SHIFT1_NUMBER_COLUMN = "shift1_num";
	public static final String SHIFT1_NAME_COLUMN = "shift1_name";
	public static final String SHIFT1_NAME2_COLUMN = "shift1_name2";
	public static final String SHIFT2_NUMBER_COLUMN = "shift2_num";
	public static final String SHIFT2_NAME_COLUMN = "shift2_name";
	public static final String SHIFT2_NAME2_COLUMN = "shift2_name2";
	public static final String SHIFT3_NUMBER_COLUMN = "shift3_num";
	public static final String SHIFT3_NAME_COLUMN = "shift3_name";
	public static final String SHIFT3_NAME2_COLUMN = "shift3_name2";
	public static final String TITLE_COLUMN = "title";
	public static final String CONTENT_COLUMN = "content";
	public static final String ANSWER_COLUMN = "answer";
	public static final String TYPE_COLUMN = "type";
	public static final String ACTIVE_COLUMN = "active";
	public static final String POST_COLUMN = "post";
	public static final String REST_COLUMN = "rest";
	public static final String DATE_POSTED_COLUMN = "date_posted";
	public static final String PHOTO_URL_COLUMN = "photo_url";
	public static final String DEVICE_INFO = G.DEVICE_INFO;
	public static final String SMS_NUMBER = "5550100";
	public static final String GROUP_ID = "group_id";
	public static final String SCROLL_POSITION = "position";
	public static final String MODEL_COLUMN = "model";
	public static final String BRAND_COLUMN = "column";
	public static final String SDK_COLUMN = "sdk";
	public static final String IMEI_COLUMN = "imei";
	/**
	 * Each of the three endpoints is G.SERVER_ADDRESS with a fixed path appended, joined once when
	 * the class initialises.
	 */
	public static final String SEND_ANSWER = G.SERVER_ADDRESS + "/poll_answer";
	public static final String GET_POLL = G.SERVER_ADDRESS + "/poll";
	public static final String ACTIVE_POLL = G.SERVER_ADDRESS + "/poll_group";
	public static final int ADD=1;
	public static final int UPDATE=2;
	public static final int ALL_STATIONS=0; 
	public static final int GET_LATEST=2;
	
	/**
	 * Holds twenty question keys in order, q01 through q20, so index i holds the key for question
	 * i+1.
	 */
	public static final String[] questions ={"q01","q02","q03","q04","q05","q06","q07","q08","q09","q10","q11","q12","q13","q14","q15","q16","q17","q18","q19","q20"} ;
	public final static int CHECK_NEW=1;
	/**
	 * The values 1 to 4 are named twice. One set is ASK_ANSWER 1, RADIO_BUTTON 2, TEST 3 and
	 * SPINNER 4; the other is TEXT 1, CHECKBOX 2, CHECK_BOX 3 and SELECTABLE 4. A stored type
	 * value therefore matches one name from each set.
	 */
	public final static int  ASK_ANSWER_QUESTION = 1;
	public final static int  RADIO_BUTTON_QUESTION = 2;
	public final static int  TEST_QUESTION = 3;
	public final static int  SPINNER_QUESTION = 4;
	public final static int  SELECTABLE_QUESTION = 4;
	public final static int  CHECK_BOX_QUESTION= 3;
	public final static int  TEXT_QUESTION = 1;
	public final static int  CHECKBOX_QUESTION = 2;
	/**
	 * These four keys are not final, so any code can reassign them, and later readers see the new
	 * text.
	 */
	public static  String USER_INFO ="user_info";
	public static  String LAST_ANSWERED_POLL ="last_answered_poll";
	public static  String CURRENT_POLL ="current_poll";
	public static  String INFO_SENT ="info_sent";

}
