/*
 * Opens the SQLite database sos at version 5, holding the user profile table users and the
 * emergency contact table em_cont. onCreate creates both tables and seeds nine contacts; onUpgrade
 * runs on an install with an older stored version, resetting sender credentials and reseeding the
 * contacts. Alarm, MainSos and Mylists all read through this helper.
 */
package sos.com;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {
	static String db_name = "sos";

	public DB(Context context) {
		// Raising the version number makes existing installs run onUpgrade on next open.
		super(context, db_name, null, 5);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// gender and blood_type hold numeric indices that MainSos parses and looks up in resource
		// arrays; comment is the only column that may be null.
		String tb_user = "create table users(id integer primary key autoincrement, "
				+ "full_name text not null, "
				+ "gender integer not null , "
				+ "blood_type integer not null , "
				+ "simno text not null , "
				+ "mobile text not null , "
				+ "home text not null , "
				+ "address text not null , "
				+ "comment text , "
				+ "email text not null , "
				+ "email_pass text not null , "
				+ "phone_numb text not null , "
				+ "email2 text not null , "
				+ "code text not null  "
				+ ")";
		
		String tb_cont = "create table em_cont(id integer primary key autoincrement, "
				+ "phone_name text not null, "
				+ "phone_numb text not null "
				+ ")";
		
		db.execSQL(tb_user);
		
		db.execSQL(tb_cont);
		// These rows are what Mylists shows; keep this list identical to the one in onUpgrade.
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Central Police department' , '122') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Ambulance' , '123') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Riot police forces' , '16138') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Fire department' , '180') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Car winch service' , '19686') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Emergency road team' , '+201221110000') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Military police 1' , '16137') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Military police 2' , '16039') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Rescue Helpers Group' , '+10005550100') ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// With no WHERE clause every users row gets these sender credentials; other profile
		// columns are kept.
		String update1 ="UPDATE users SET email= 'alerts@mail.example' , email_pass= 'YOUR_EMAIL_PASSWORD' ";
		db.execSQL(update1);
		
		// Clearing first means the inserts below replace the contacts rather than adding
		// duplicates.
		String update2 ="DELETE FROM em_cont ";
		db.execSQL(update2);
		
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Central Police department' , '122') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Ambulance' , '123') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Riot police forces' , '16138') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Fire department' , '180') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Car winch service' , '19686') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Emergency road team' , '+201221110000') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Military police 1' , '16137') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Military police 2' , '16039') ");
		db.execSQL("INSERT INTO em_cont (phone_name, phone_numb ) VALUES ('Rescue Helpers Group' , '+10005550100') ");
	}

}
