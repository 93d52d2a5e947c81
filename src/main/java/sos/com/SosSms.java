/*
 * onCreate loads the name, the sender account, the helper's mail address and the code into fields,
 * then registers a receiver for incoming SMS; onDestroy unregisters it. The receiver compares each
 * message with the code and passes the sender of every match to answer(). answer() builds one map
 * link from a new GPSTracker and sends it twice: as an SMS to the sender and as a mail from the
 * stored account to the helper.
 */
package sos.com;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Service that answers the tracking code: an incoming SMS whose text is the saved code gets the
 * current location back by SMS to its sender and by mail to the helper. Updateinfo restarts it
 * after each save, so it reads the profile once, on create.
 */
public class SosSms extends Service {

	String name, email, password, email2, code;
	public DB helper;
	public SQLiteDatabase sql;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		helper = new DB(this);
		sql = helper.getWritableDatabase();
		// Only the first users row is read, as Alarm does.
		Cursor cur3 = sql.query("users", null, null, null, null, null, null);
		// With no users row the fields stay null. A null code never equals a message body, so no
		// message is answered.
		if (cur3.moveToNext())
		{
			name = cur3.getString(cur3.getColumnIndex("full_name"));
			email = cur3.getString(cur3.getColumnIndex("email"));
			password = cur3.getString(cur3.getColumnIndex("email_pass"));
			email2 = cur3.getString(cur3.getColumnIndex("email2"));
			code = cur3.getString(cur3.getColumnIndex("code"));
		}
		cur3.close();
		sql.close();
		// Registered only after the fields are loaded, since the receiver compares against code.
		registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A long SMS arrives as several parts in one broadcast, and each part is compared on
			// its own. A code split across parts never matches, and a code sent in two parts gets
			// two answers.
			for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				// The match is exact and case-sensitive on the whole body, so a trailing space or
				// a change of case fails.
				if (sms.getMessageBody().equals(code)) {
					answer(sms.getOriginatingAddress());
				}
			}
		}
	};

	void answer(String sender) {
		// Without a fix the link carries 0.0,+0.0 and the provider shows as null. With a GPS fix
		// at 30.0444, 31.2357 the query reads q=30.0444,+31.2357+(Alarm+source+is+gps).
		double latitude = 0, longitude = 0;
		String providers = null;
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			providers = gps.getproviders();
		}
		String link = "https://maps.google.com/maps?q=" + latitude + ",+" + longitude + "+"
				+ "(Alarm+source+is+" + providers + ")&iwloc=A&hl=en";

		gps.sendsms(sender, "Code:" + code + " " + name + "' Location is: " + link);

		// The stored account is both the login and the From address, and the helper's address is
		// the only recipient.
		final Mail m = new Mail(email, password);
		m.setTo(new String[] {email2});
		m.setFrom(email);
		m.setSubject("Update location from " + name);
		m.setBody("Dear Sir." + "\n\n" + "Kindly find the following Location."
				+ "\n\n" + "Alarm Location is: " + link
				+ "\n\n" + "Best Regards" + "\n" + "Rescue Helpers Group" + "\n" + "Mobile: +10005550100" + "\n" + "Email: rescue.helpers@mail.example");
		// Network access stays off the main thread; a failed send is only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					m.send();
				} catch (Exception e) {
					Log.e("MailApp", "Could not send email", e);
				}
			}
		}.start();
	}
}
