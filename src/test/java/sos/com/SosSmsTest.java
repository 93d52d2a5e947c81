/*
 * Feeds a running SosSms real SMS broadcasts. deliverPdu encodes a sender and a text as the PDU
 * bytes that Android decodes, and receiveSms wraps them in an SMS_RECEIVED intent and runs the
 * main looper so the receiver sees it. The test checks that a body other than the code is ignored,
 * and that the code brings back an SMS to its sender and one mail to the helper.
 */
package sos.com;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Telephony;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

public class SosSmsTest extends AppTest {

	/** A GSM SMS-DELIVER PDU (3GPP TS 23.040) from an international number, in the 7-bit alphabet. */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// Drops the leading plus sign, leaving only digits.
		String digits = from.substring(1);
		pdu.write(0);    // no SMSC address
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes.
		pdu.write(digits.length());
		pdu.write(0x91);
		// Digits go two to a byte, with the first digit in the low nibble, and an odd last digit
		// is paired with F. For the digits 123 this gives 0x21, then 0xF3.
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (digits.charAt(i) - '0'));
		}
		pdu.write(0);    // protocol id
		pdu.write(0);    // 7-bit default alphabet
		pdu.writeBytes(new byte[] {0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00}); // 2026-12-15 12:00:00
		// The user-data length counts characters, not packed bytes.
		pdu.write(text.length());
		int bits = 0, acc = 0;
		// Each character's code is packed in seven bits, low bits first, and every full byte is
		// written as soon as it fills. For ab, 0x61 fills bits 0 to 6 and 0x62 fills bits 7 to 13,
		// which writes 0x61; the six bits left over, 0x31, are written after the loop. Only
		// characters whose code is the same in the GSM default alphabet, such as letters, digits
		// and space, come through unchanged.
		for (char c : text.toCharArray()) {
			acc |= c << bits;
			bits += 7;
			for (; bits >= 8; bits -= 8, acc >>= 8) {
				pdu.write(acc & 0xFF);
			}
		}
		if (bits > 0) {
			pdu.write(acc);
		}
		return pdu.toByteArray();
	}

	void receiveSms(String from, String text) {
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {deliverPdu(from, text)}).putExtra("format", "3gpp"));
		idle();
	}

	@Test
	public void trackingCodeGetsLocationBackAndOtherSmsNothing() throws Exception {
		saveProfile();
		setLocation("gps", 30.0444, 31.2357);
		Robolectric.buildService(SosSms.class).create();
		receiveSms("+15550999", "where are you");
		// A body other than the code sends nothing.
		assertNull(sms().getLastSentMultipartTextMessageParams());

		receiveSms("+15550999", CODE);
		ShadowSmsManager.TextMultipartParams reply = sms().getLastSentMultipartTextMessageParams();
		assertEquals("+15550999", reply.getDestinationAddress());
		assertTrue(String.join("", reply.getParts()).contains("q=30.0444,+31.2357+(Alarm+source+is+gps)"));
		MimeMessage[] mails = mails(1);
		assertEquals(1, mails.length);
		assertEquals("Update location from " + NAME, mails[0].getSubject());
		assertEquals(HELPER_MAIL, mails[0].getAllRecipients()[0].toString());
	}
}
