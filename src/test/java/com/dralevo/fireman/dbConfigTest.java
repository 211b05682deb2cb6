/*
 * Runs dbConfig's main in a separate JVM with src/main as its working directory and requires exit
 * code 0. The ormlite_config.txt it writes must list the four tables and the Sync field. The
 * shipped file's bytes are read first and written back in finally, so the checked-in file is
 * restored even when the test fails.
 */
package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** dbConfig runs as a program of its own from src/main, next to res/raw. */
public class dbConfigTest {

	@Test
	public void mainWritesTheOrmliteConfigOfThePollModel() throws Exception {
		File config = new File("src/main/res/raw/ormlite_config.txt");
		byte[] shipped = Files.readAllBytes(config.toPath());
		try {
			Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), "com.dralevo.fireman.db.dbConfig")
					.directory(new File("src/main")).inheritIO().start();
			assertEquals(0, run.waitFor());
			String written = new String(Files.readAllBytes(config.toPath()), "UTF-8");
			for (String table : new String[] { "Poll", "PollGropup", "Choice", "pollanswer" })
				assertTrue(table, written.contains("tableName=" + table + "\n"));
			assertTrue(written.contains("fieldName=Sync"));
		} finally {
			Files.write(config.toPath(), shipped);
		}
	}
}
