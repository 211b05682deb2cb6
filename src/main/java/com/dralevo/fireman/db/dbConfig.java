/*
 * Writes OrmLite's table configuration file ormlite_config.txt when this class is run on its own
 * through main.
 */
package com.dralevo.fireman.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class dbConfig extends OrmLiteConfigUtil {

	public static void main(String[] args) throws SQLException, IOException {
		writeConfigFile("ormlite_config.txt");
	}
}
