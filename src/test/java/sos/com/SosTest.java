/*
 * Follows the first run from the manifest's launcher. The form shows the SIM serial. Filling the
 * fields and clicking once stores a single profile, starts SosSms and MainSos and finishes the
 * form. Updateinfo then shows the same values, and a second launch goes straight to MainSos. The
 * second test checks the order of the validation rules, and that input which fails them stores
 * nothing.
 */
package sos.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SosTest extends AppTest {

	long profiles() {
		// The number of rows in users; Sos counts any row as registered.
		return DatabaseUtils.queryNumEntries(new DB(app).getReadableDatabase(), "users");
	}

	@Test
	public void firstRunRegistersProfileThenLauncherGoesStraightToMain() throws Exception {
		Sos form = (Sos) launch();
		assertFalse(form.isFinishing());
		// The serial that installApp gave the SIM, shown without typing.
		assertEquals("8920001", form.reg_sim.getText().toString());
		form.reg_fullname.setText(NAME);
		// Positions 1 and 6 are read back from the editor below, which checks that the positions
		// round-trip through the row.
		form.reg_gender.setSelection(1);
		form.reg_Blood.setSelection(6);
		form.reg_mobile.setText("+15550100");
		form.reg_home.setText("0225550100");
		form.reg_address.setText("12 Nile St");
		form.reg_hMail.setText(HELPER_MAIL);
		form.reg_hphone.setText(HELPER_PHONE);
		form.reg_hcode.setText(CODE);
		form.re_b1.performClick();

		assertEquals(1, profiles());
		assertEquals(SosSms.class.getName(), shadowOf(form).getNextStartedService().getComponent().getClassName());
		assertEquals(MainSos.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
		Updateinfo editor = Robolectric.setupActivity(Updateinfo.class);
		assertEquals(NAME, editor.u_fullname.getText().toString());
		assertEquals(1, editor.u_gender.getSelectedItemPosition());
		assertEquals(6, editor.u_Blood.getSelectedItemPosition());
		assertEquals(CODE, editor.u_hcode.getText().toString());

		Activity again = launch();
		// On the second launch the form finishes at once and forwards to MainSos.
		assertTrue(again.isFinishing());
		assertEquals(MainSos.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksFieldsAsUpdateinfoDoes() throws Exception {
		Sos form = (Sos) launch();
		// An empty form fails the required-field check first.
		form.re_b1.performClick();
		assertEquals("All field are required", ShadowToast.getTextOfLatestToast());
		// The comment stays empty because it is not required, and the name is set next, so the
		// name rule fails rather than the required rule.
		for (EditText field : new EditText[] {form.reg_mobile, form.reg_home,
				form.reg_address, form.reg_hMail, form.reg_hphone, form.reg_hcode}) {
			field.setText("1");
		}
		form.reg_fullname.setText("Sara-Adel");
		form.re_b1.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The name must be"));
		form.reg_fullname.setText(NAME);
		form.reg_hcode.setText("code#1");
		form.re_b1.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Tracking code must be"));
		// After three rejections there is no row and no move to another screen.
		assertEquals(0, profiles());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
