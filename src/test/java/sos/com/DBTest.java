/*
 * Checks the move from schema version 4 to 5. A version-4 file is written under DB.db_name,
 * holding a profile with another sender login and one extra contact. The file is then opened
 * through DB, and the test expects version 5, the sender login replaced, the profile name kept,
 * and em_cont at nine rows with exactly one row for 123.
 */
package sos.com;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;

public class DBTest extends AppTest {

	@Test
	public void upgradeResetsSenderAccountAndReseedsContactsOnce() {
		// An install of version 4: the same tables, another sender account, one contact too many.
		SQLiteOpenHelper old = new SQLiteOpenHelper(app, DB.db_name, null, 4) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Version 4's tables are made by the current onCreate, so only the version number
				// and the rows differ from a fresh install.
				new DB(app).onCreate(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		SQLiteDatabase v4 = old.getWritableDatabase();
		v4.execSQL("insert into users (full_name, gender, blood_type, simno, mobile, home, address, email, email_pass,"
				+ " phone_numb, email2, code) values (?, 1, 6, '1', '2', '3', '4', 'old@mail.example', 'old', '5', '6', '7')",
				new Object[] {NAME});
		v4.execSQL("insert into em_cont (phone_name, phone_numb) values ('Old', '1')");
		// Closed, so that the next open finds version 4 stored in the file.
		old.close();

		SQLiteDatabase v5 = new DB(app).getWritableDatabase();
		assertEquals(5, v5.getVersion());
		Cursor user = v5.query("users", new String[] {"email", "email_pass", "full_name"}, null, null, null, null, null);
		user.moveToFirst();
		assertEquals("alerts@mail.example", user.getString(0));
		assertEquals("YOUR_EMAIL_PASSWORD", user.getString(1));
		assertEquals(NAME, user.getString(2));
		// Nine rows, not ten, together with a single 123 row show that the old rows, the extra one
		// included, did not survive, and that the seed rows were not added twice.
		assertEquals(9, DatabaseUtils.queryNumEntries(v5, "em_cont"));
		assertEquals(1, DatabaseUtils.queryNumEntries(v5, "em_cont", "phone_numb = '123'"));
	}
}
