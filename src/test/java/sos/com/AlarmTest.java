/*
 * Drives Alarm as a Robolectric service and reads its mail through GreenMail. One mail is expected
 * right after create and another after two minutes of main-looper time. Turning the toggle off on
 * MainSos sets togs to 0 and stops Alarm. Destroying the service brings a stop mail and a stop SMS
 * to the helper, and no mail follows after that.
 */
package sos.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

public class AlarmTest extends AppTest {

	@Test
	public void runningAlarmMailsLocationAtOnceAndEveryTwoMinutes() throws Exception {
		saveProfile();
		setLocation("network", 30.1, 31.3);
		Robolectric.buildService(Alarm.class).create();
		MimeMessage first = mails(1)[0];
		assertEquals("Update location from " + NAME, first.getSubject());
		assertEquals(HELPER_MAIL, first.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(first).contains("q=30.1,+31.3+(Alarm+source+is+network)"));

		// The looper clock is moved forward instead of waiting in real time, so the second mail
		// can only come from work scheduled on the main looper.
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		assertEquals("Update location from " + NAME, mails(2)[1].getSubject());
	}

	@Test
	public void toggleOffStopsAlarmWhichMailsAndTextsTheStop() throws Exception {
		saveProfile();
		// togs starts at 1, so the click turns the alarm off.
		Alarm.togs = 1;
		MainSos main = Robolectric.setupActivity(MainSos.class);
		main.sos_2.performClick();
		assertEquals(0, Alarm.togs);
		assertEquals(Alarm.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());

		ServiceController<Alarm> alarm = Robolectric.buildService(Alarm.class).create();
		mails(1);
		alarm.destroy();
		MimeMessage[] mails = mails(2);
		// The stop subject is accepted on either mail, which leaves the order in which the two
		// mails arrive open.
		assertTrue(mails[0].getSubject().contains("Stopped Alarm") || mails[1].getSubject().contains("Stopped Alarm"));
		ShadowSmsManager.TextMultipartParams sms = sms().getLastSentMultipartTextMessageParams();
		assertEquals(HELPER_PHONE, sms.getDestinationAddress());
		assertEquals(NAME + " has Stopped the Alarm", String.join("", sms.getParts()));

		// Four more minutes of looper time, plus a short real wait for any mail thread, give a
		// leftover repeat time to fire. The count still being two shows that the repeats ended
		// with destroy.
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		Thread.sleep(500);
		assertEquals(2, greenMail.getReceivedMessages().length);
	}
}
