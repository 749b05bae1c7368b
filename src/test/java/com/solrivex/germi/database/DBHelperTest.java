/*
 * Checks DBHelper against the database file bundled with the app. It covers createDataBase placing
 * it under the app's database path, the query helpers reading known rows, an existing file being
 * left alone, and a failed copy leaving nothing behind so a later call copies again.
 */
package com.solrivex.germi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void queriesReadTheBundledRows() throws Exception {
		DBHelper dbhelper = new DBHelper(context);
		dbhelper.createDataBase();
		Cursor cursor = dbhelper.fetchRecordDB(" WHERE Latitude = 23.1");
		// The bundled data holds 301 rows at latitude 23.1.
		assertEquals(301, cursor.getCount());
		cursor.close();
		// getNearByData likewise takes a WHERE clause appended to its query.
		cursor = dbhelper.getNearByData(" WHERE Latitude = 23.1 AND Longitude = 71.7");
		cursor.moveToFirst();
		assertEquals("7.01", cursor.getString(cursor.getColumnIndex(DBHelper.JANNUARY)));
		cursor.close();
		assertEquals("9.25", dbhelper.fetchRecordFromDB(23.1, 71.7).getString(DBHelper.ANUAL));
		// A point outside the data gives null rather than an empty object.
		assertNull(dbhelper.fetchRecordFromDB(50.0, 10.0));
		dbhelper.openDatabase();
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		dbhelper.closeDataBase();
		// closeDataBase also closes the handle that getWritableDatabase returned.
		assertFalse(db.isOpen());
	}

	@Test
	public void createDataBaseKeepsAFileThatIsThere() throws Exception {
		File file = context.getDatabasePath("solargermi.db.sqlite");
		file.getParentFile().mkdirs();
		// Even bytes that are not a database count as an existing file to keep.
		Files.write(file.toPath(), "kept".getBytes("UTF-8"));
		new DBHelper(context).createDataBase();
		assertEquals("kept", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void aFailedCopyLeavesNoFileSoTheNextStartCopiesAgain() throws Exception {
		Context noAsset = new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				// The system assets lack the bundled file, so the copy fails.
				return Resources.getSystem().getAssets();
			}
		};
		assertThrows(Error.class, () -> new DBHelper(noAsset).createDataBase());
		DBHelper dbhelper = new DBHelper(context);
		// This copy succeeds only because the failed one left no partial file to be kept.
		dbhelper.createDataBase();
		assertEquals("9.25", dbhelper.fetchRecordFromDB(23.1, 71.7).getString(DBHelper.ANUAL));
	}
}
