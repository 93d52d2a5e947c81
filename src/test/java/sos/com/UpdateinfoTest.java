/*
 * Covers the profile editor: loading the saved row, the prompt when the SIM changes, validation
 * and save, the two contact pickers, and leaving without saving. Contacts is registered as the
 * contacts provider, so the pickers' lookups get fixed rows. pick presses a button found by its
 * label, checks that it asked for a contact, and feeds back a result as a contact picker would.
 * saved reads one column of the first users row.
 */
package sos.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateinfoTest extends AppTest {

	/** The contacts app: contact 1 has a mail and two numbers, contact 2 one number and no mail. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The path decides which rows come back: a path ending in emails gets the mail rows,
			// any other path the phone rows. args[0] is the contact id. Unknown ids get an empty
			// cursor, so contact 3, and contact 2's mail, reach the not-found branches.
			boolean mails = uri.getPath().endsWith("emails");
			// data1 is the column ContactsContract uses for both a mail address and a phone
			// number, so one column serves both lookups.
			MatrixCursor rows = new MatrixCursor(new String[] {"data1"});
			if (args[0].equals("1")) {
				for (String value : mails ? new String[] {"friend@mail.example"} : new String[] {"555-0101", "555-0102"}) {
					rows.addRow(new Object[] {value});
				}
			} else if (!mails && args[0].equals("2")) {
				rows.addRow(new Object[] {"555-0199"});
			}
			return rows;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	String saved(String column) {
		// No filter or order is needed, because the first row is the one profile.
		Cursor cur = new DB(app).getReadableDatabase().query("users", new String[] {column}, null, null, null, null, null);
		cur.moveToFirst();
		return cur.getString(0);
	}

	void pick(Updateinfo editor, String button, int result, String contact) {
		ArrayList<View> found = new ArrayList<View>();
		// The button is found by its visible text, and the first match is pressed, so a change to
		// its label breaks this lookup.
		editor.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		// A cancelled pick returns no data intent; a chosen one returns the contact's URI.
		Intent chosen = contact == null ? null : new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact));
		shadowOf(editor).receiveResult(picker, result, chosen);
	}

	@Test
	public void editorFillsSavedProfileAndAsksAboutChangedSim() {
		saveProfile();
		// The serial differs from the stored one, so opening the editor raises the SIM-changed
		// dialog.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8920002");
		Updateinfo yes = Robolectric.setupActivity(Updateinfo.class);
		assertEquals(NAME, yes.u_fullname.getText().toString());
		assertEquals(HELPER_PHONE, yes.u_hphone.getText().toString());
		assertEquals(1, yes.u_gender.getSelectedItemPosition());
		assertEquals(6, yes.u_Blood.getSelectedItemPosition());
		// Accepting puts the new serial into the field.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("8920002", yes.u_sim.getText().toString());

		Updateinfo no = Robolectric.setupActivity(Updateinfo.class);
		// Declining keeps the stored serial and shows it in red.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("8920001", no.u_sim.getText().toString());
		assertEquals(Color.RED, no.u_sim.getCurrentTextColor());

		// No SIM serial available: the stored serial stays, with no warning.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(null);
		assertEquals("8920001", Robolectric.setupActivity(Updateinfo.class).u_sim.getText().toString());
	}

	@Test
	public void saveRejectsBadInputAndSavesGoodInput() throws Exception {
		saveProfile();
		Updateinfo editor = Robolectric.setupActivity(Updateinfo.class);
		// Each step below fixes one rule, so the toast comes from the next rule in order. An
		// underscore fails the name pattern, a three-word name passes, and a code with a space and
		// a symbol fails.
		editor.u_home.setText("");
		editor.u_b1.performClick();
		assertEquals("All field are required", ShadowToast.getTextOfLatestToast());
		editor.u_home.setText("0225550100");
		editor.u_fullname.setText("Sara_Adel");
		editor.u_b1.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The name must be"));
		editor.u_fullname.setText("Sara Adel Omar");
		editor.u_hcode.setText("track 7!");
		editor.u_b1.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Tracking code must be"));
		// Nothing is saved while any rule fails.
		assertEquals(NAME, saved("full_name"));

		editor.u_hcode.setText("track8");
		editor.u_gender.setSelection(0);
		editor.u_b1.performClick();
		assertEquals("Sara Adel Omar", saved("full_name"));
		// getString turns the stored integer 0 into the text 0.
		assertEquals("0", saved("gender"));
		assertEquals("track8", saved("code"));
		// The subject ends with the new name, so the mail is built from the edited fields, not
		// from the old row.
		assertTrue(mails(1)[0].getSubject().endsWith("Sara Adel Omar's information has been updated"));
		// Confirming the dialog sends the SMS to the helper and restarts SosSms. The stop before
		// the start lets the service's onCreate run again and load the new code.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(HELPER_PHONE, sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(SosSms.class.getName(), shadowOf(editor).getNextStoppedService().getComponent().getClassName());
		assertEquals(SosSms.class.getName(), shadowOf(editor).getNextStartedService().getComponent().getClassName());
		assertEquals(MainSos.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Update is done", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void contactPickersFillHelperFields() {
		saveProfile();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Updateinfo editor = Robolectric.setupActivity(Updateinfo.class);
		// Contact 2 has one number, which goes straight into the field. Contact 1 has two, so a
		// chooser appears and item 1 takes the second one. The field keeps digits only, with the
		// dashes dropped.
		pick(editor, "Pick helper e-mail", Activity.RESULT_OK, "1");
		assertEquals("friend@mail.example", editor.u_hMail.getText().toString());
		pick(editor, "Pick helper mobile", Activity.RESULT_OK, "2");
		assertEquals("5550199", editor.u_hphone.getText().toString());
		pick(editor, "Pick helper mobile", Activity.RESULT_OK, "1");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("5550102", editor.u_hphone.getText().toString());
	}

	@Test
	public void contactPickersToastWhenNothingIsFound() {
		saveProfile();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Updateinfo editor = Robolectric.setupActivity(Updateinfo.class);
		// Contact 2 has no mail, so the field stays empty and a toast explains. Contact 3 has no
		// rows at all. A cancelled pick with no data gives a third toast.
		pick(editor, "Pick helper e-mail", Activity.RESULT_OK, "2");
		assertEquals("", editor.u_hMail.getText().toString());
		assertEquals("No email was found for this contact.", ShadowToast.getTextOfLatestToast());
		pick(editor, "Pick helper mobile", Activity.RESULT_OK, "3");
		assertEquals("No Phone was found for this contact.", ShadowToast.getTextOfLatestToast());
		pick(editor, "Pick helper mobile", Activity.RESULT_CANCELED, null);
		assertEquals("You didn't choose any contact", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaveGoesBackWithoutSaving() {
		saveProfile();
		Updateinfo editor = Robolectric.setupActivity(Updateinfo.class);
		editor.u_fullname.setText("Other Name");
		// Leaving starts MainSos and finishes the editor, and the edited name is never written.
		editor.u_b2.performClick();
		assertEquals(MainSos.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
		assertEquals(NAME, saved("full_name"));
	}
}
