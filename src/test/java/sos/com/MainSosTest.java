/*
 * Exercises MainSos through its public views, with results read from Robolectric shadows and
 * GreenMail. The sos_2 toggle shows Alarm.togs when the screen is built. A click on it starts
 * Alarm and sends the start SMS and mail when a location exists; with no location it turns back
 * and offers the location settings. updateinfo opens the editor only with the alarm off and a SIM
 * line number present, while emelist, about and exit lead to their own screens or finish.
 */
package sos.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class MainSosTest extends AppTest {

	@Test
	public void toggleShowsAlarmStateWithoutSendingAnything() {
		saveProfile();
		Alarm.togs = 1;
		MainSos on = Robolectric.setupActivity(MainSos.class);
		assertTrue(on.sos_2.isChecked());
		Alarm.togs = 0;
		MainSos off = Robolectric.setupActivity(MainSos.class);
		assertFalse(off.sos_2.isChecked());
		// Building the screen in either state must neither start a service nor send an SMS; only a
		// click acts.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(sms().getLastSentMultipartTextMessageParams());
	}

	@Test
	public void toggleOnWithLocationSendsStartMailAndSmsAndStartsAlarm() throws Exception {
		saveProfile();
		setLocation("gps", 30.0444, 31.2357);
		MainSos main = Robolectric.setupActivity(MainSos.class);
		main.sos_2.performClick();
		// Runs whatever the click posted to the main looper before anything is checked.
		idle();

		assertEquals(1, Alarm.togs);
		assertEquals(Alarm.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		ShadowSmsManager.TextMultipartParams sms = sms().getLastSentMultipartTextMessageParams();
		assertEquals(HELPER_PHONE, sms.getDestinationAddress());
		String text = String.join("", sms.getParts());
		// The start SMS says provider, while the SosSms and Alarm messages say source, so each
		// test matches its own wording.
		assertTrue(text, text.contains("Code:" + CODE + " " + NAME) && text.contains("q=30.0444,+31.2357+(Alarm+provider+is+gps)"));
		MimeMessage mail = mails(1)[0];
		assertEquals("Start Alarm from " + NAME, mail.getSubject());
		assertEquals(HELPER_MAIL, mail.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(mail);
		// The stored positions 1 and 6 must reach the mail as the labels Female and O+.
		assertTrue(body, body.contains("Gender: Female") && body.contains("Blood type: O+"));
	}

	@Test
	public void toggleOnWithLocationOffTurnsBackAndOffersSettings() {
		saveProfile();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are off, so GPSTracker finds no location at all.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainSos main = Robolectric.setupActivity(MainSos.class);
		main.sos_2.performClick();
		idle();

		// With no location the toggle must end unchecked and togs stay 0. The positive button must
		// then open the location settings, and no SMS is sent.
		assertFalse(main.sos_2.isChecked());
		assertEquals(0, Alarm.togs);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		assertNull(sms().getLastSentMultipartTextMessageParams());
	}

	@Test
	public void updateInfoOpensEditorOnlyWithSimAndAlarmOff() {
		saveProfile();
		Alarm.togs = 1;
		MainSos running = Robolectric.setupActivity(MainSos.class);
		running.updateinfo.performClick();
		assertEquals("You should turn off your Alarm first.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(running).getNextStartedActivity());

		Alarm.togs = 0;
		MainSos main = Robolectric.setupActivity(MainSos.class);
		main.updateinfo.performClick();
		assertEquals(Updateinfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		// Only the line number is cleared and the serial stays set, so the no-SIM toast here
		// depends on the line number alone.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		MainSos noSim = Robolectric.setupActivity(MainSos.class);
		noSim.updateinfo.performClick();
		assertEquals("You should insert your Sim card or turn off the flight mode.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noSim).getNextStartedActivity());
	}

	@Test
	public void emergencyListShowsSeededContactsAndCallsTheTappedOne() {
		// There is no saveProfile here: the contact list and the dialogs need no profile.
		MainSos main = Robolectric.setupActivity(MainSos.class);
		main.emelist.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The list activity is built from the intent that MainSos started, the way the system
		// would launch it.
		Mylists list = Robolectric.buildActivity(Mylists.class, open).setup().get();
		// Nine seeded contacts. Tapping item 1 must call 123 directly with ACTION_CALL rather than
		// open the dialer.
		assertEquals(9, list.mylist.getCount());
		shadowOf(list.mylist).performItemClick(1);
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:123", call.getDataString());
	}

	@Test
	public void aboutShowsDialogAndExitFinishes() {
		MainSos main = Robolectric.setupActivity(MainSos.class);
		main.about.performClick();
		assertEquals("About Us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		main.exit.performClick();
		assertTrue(main.isFinishing());
	}
}
