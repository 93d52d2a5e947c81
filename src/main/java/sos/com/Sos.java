/*
 * The launcher runs one query to decide its path. If a users row exists, it hands over to MainSos
 * at once. Otherwise it shows the form, and register() validates the fields, inserts the row,
 * starts the SMS listener and moves on to MainSos. The helper and database fields are shared
 * between the two methods: onCreate opens the database and closes it only on the registered path,
 * and register() reopens it before inserting.
 */
package sos.com;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Launcher. On the first run it shows the form that creates the one users row that every other
 * screen reads; once that row exists it goes straight to MainSos.
 */
public class Sos extends Activity {

	public DB helper;
	public SQLiteDatabase sql;
	EditText reg_fullname, reg_mobile, reg_home, reg_address, reg_hMail, reg_hphone, reg_hcode, reg_comment;
	TextView reg_sim;
	Spinner reg_gender, reg_Blood;
	Button re_b1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new DB(this);
		sql = helper.getWritableDatabase();
		// Any row at all counts as registered; neither its columns nor the number of rows is
		// checked.
		Cursor cur = sql.query("users", null, null, null, null, null, null);
		// On a fresh cursor, moveToNext lands on the first row, so this is true exactly when the
		// table has at least one row.
		boolean registered = cur.moveToNext();
		cur.close();
		if (registered)
		{
			// Closed before leaving, because the form that would use it is never shown on this
			// path.
			sql.close();
			startActivity(new Intent(this, MainSos.class));
			// finish() takes the launcher off the back stack, so Back from MainSos does not return
			// to it. The return skips the form setup below.
			finish();
			return;
		}
		setContentView(R.layout.activity_sos);
		reg_gender = (Spinner) findViewById(R.id.reg_gender);
		// The spinner entries follow the order of the gender and blood arrays, and those positions
		// are what register() stores.
		reg_gender.setAdapter(ArrayAdapter.createFromResource(
				this, R.array.gender, android.R.layout.simple_spinner_dropdown_item));
		reg_Blood = (Spinner) findViewById(R.id.reg_Blood);
		reg_Blood.setAdapter(ArrayAdapter.createFromResource(
				this, R.array.blood, android.R.layout.simple_spinner_dropdown_item));
		reg_fullname = (EditText) findViewById(R.id.reg_fullname);
		reg_mobile = (EditText) findViewById(R.id.reg_mobile);
		reg_home = (EditText) findViewById(R.id.reg_home);
		reg_address = (EditText) findViewById(R.id.reg_address);
		reg_hMail = (EditText) findViewById(R.id.reg_hMail);
		reg_hphone = (EditText) findViewById(R.id.reg_hphone);
		reg_hcode = (EditText) findViewById(R.id.reg_hcode);
		reg_comment = (EditText) findViewById(R.id.reg_comment);
		reg_sim = (TextView) findViewById(R.id.reg_sim);
		// The serial that Updateinfo later compares with the current SIM's.
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The serial is only shown, never typed, and reg_sim is one of the required fields. With
		// no serial available the view shows empty text, and registration stops at the
		// required-field check.
		reg_sim.setText(telephony.getSimSerialNumber());
		re_b1 = (Button) findViewById(R.id.re_b1);
		re_b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/** Applies Updateinfo's checks, then inserts the profile row. */
	void register()
	{
		// One or more letters, digits, dots or spaces; a hyphen, an underscore or a symbol fails
		// the match.
		String pattern = "^[A-Za-z0-9. ]+$";
		String name = reg_fullname.getText().toString();
		String code = reg_hcode.getText().toString();
		// Only the comment may be left empty. The checks run in this order and stop at the first
		// failure with a single toast, so nothing is written until every check passes.
		TextView[] required = {reg_hphone, reg_hMail, reg_hcode, reg_fullname, reg_sim, reg_mobile, reg_home, reg_address};
		for (TextView field : required) {
			if (field.length() == 0) {
				Toast.makeText(this, "All field are required", Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (!name.matches(pattern))
		{
			Toast.makeText(this,
					"The name must be in English language and should not contain any special characters and symbols",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!code.matches(pattern))
		{
			Toast.makeText(this,
					"The Tracking code must be in English language and should not contain any special characters and symbols or spaces",
					Toast.LENGTH_LONG).show();
			return;
		}
		// gender and blood_type hold the spinner positions; the sender account is the one that
		// DB.onUpgrade writes.
		sql = helper.getWritableDatabase();
		// The values are passed as bound arguments, so a quote in typed text cannot break the
		// statement.
		sql.execSQL("insert into users (full_name, gender, blood_type, simno, mobile, home, address, comment,"
				+ " email, email_pass, phone_numb, email2, code) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{name, reg_gender.getSelectedItemId(), reg_Blood.getSelectedItemId(),
						reg_sim.getText().toString(), reg_mobile.getText().toString(), reg_home.getText().toString(),
						reg_address.getText().toString(), reg_comment.getText().toString(),
						"alerts@mail.example", "YOUR_EMAIL_PASSWORD", reg_hphone.getText().toString(),
						reg_hMail.getText().toString(), code});
		sql.close();
		// SosSms is started only after the row is written and the database closed, since the
		// service reads the profile in its onCreate.
		startService(new Intent(this, SosSms.class));
		startActivity(new Intent(this, MainSos.class));
		finish();
	}
}
