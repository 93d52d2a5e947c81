/*
 * installApp runs before every test. It resets Alarm.togs, grants the manifest's permissions,
 * gives the telephony shadow a line number and a SIM serial, starts GreenMail with the sender's
 * login, and points Mail's host and port properties at it; stopMail shuts GreenMail down
 * afterwards. The helpers let tests set up state (saveProfile, setLocation), start the launcher,
 * read what was sent (mails, sms) and run posted main-looper work (idle). The constants are
 * shared, so tests assert against the same values the saved row holds.
 */
package sos.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * What the jobs' tests share: the app installed with its permissions granted, a SIM, GreenMail as
 * the SMTP server that Mail's setting points at, and a saved profile on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String SENDER = "alerts@mail.example", HELPER_MAIL = "helper@mail.example";
	static final String HELPER_PHONE = "+15550123", NAME = "Sara Adel", CODE = "track7";

	Application app;
	GreenMail greenMail;

	@Before
	public void installApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Reset here so every test starts with the alarm off unless it sets togs itself.
		Alarm.togs = 0;
		// Below SDK 23 the manifest's permissions are granted at install.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With a line number and a serial set, the app sees a SIM. The serial matches the one
		// saveProfile stores, so Updateinfo sees no SIM change unless a test alters it.
		shadowOf(tm).setLine1Number("+15550100");
		shadowOf(tm).setSimSerialNumber("8920001");
		// Port 0 asks for any free port; the port actually bound is read back after start.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		greenMail.start();
		// This login matches the email and email_pass columns that saveProfile writes, so Mail's
		// authentication succeeds against this server.
		greenMail.setUser(SENDER, SENDER, "YOUR_EMAIL_PASSWORD");
		// Set before any Mail.send, which reads these properties on every call.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
	}

	@After
	public void stopMail() {
		greenMail.stop();
	}

	/** The users row that Sos registers: gender 1 (Female), blood type 6 (O+). */
	void saveProfile() {
		ContentValues row = new ContentValues();
		row.put("full_name", NAME);
		row.put("gender", 1);
		row.put("blood_type", 6);
		row.put("simno", "8920001");
		row.put("mobile", "+15550100");
		row.put("home", "0225550100");
		row.put("address", "12 Nile St");
		row.put("email", SENDER);
		row.put("email_pass", "YOUR_EMAIL_PASSWORD");
		row.put("phone_numb", HELPER_PHONE);
		row.put("email2", HELPER_MAIL);
		row.put("code", CODE);
		// The row goes straight into the table, skipping the registration form, so tests can begin
		// from a registered state.
		new DB(app).getWritableDatabase().insert("users", null, row);
	}

	void setLocation(String provider, double latitude, double longitude) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The provider is enabled as well as given a fix, because GPSTracker skips disabled
		// providers.
		shadowOf(lm).setProviderEnabled(provider, true);
		shadowOf(lm).setLastKnownLocation(provider, location);
	}

	/** Starts the activity that the manifest names as launcher, as a phone's launcher does. */
	Activity launch() throws Exception {
		// The launcher intent comes from the manifest, so the test follows whichever activity the
		// manifest names instead of a fixed class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** The mails GreenMail has received once there are count of them. */
	MimeMessage[] mails(int count) {
		// Waits up to ten seconds for at least count mails, since Mail sends from background
		// threads. The array returned may hold more than count.
		assertTrue("mails arrived", greenMail.waitForIncomingEmail(10000, count));
		return greenMail.getReceivedMessages();
	}

	ShadowSmsManager sms() {
		// The same default-subscription manager that GPSTracker.sendsms uses, so its shadow
		// records those sends.
		return shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()));
	}

	static void idle() {
		// Runs the tasks already due on the main looper, such as broadcast delivery or dialog
		// clicks, without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
