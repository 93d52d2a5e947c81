/*
 * Shows and edits the single stored user profile. onCreate opens a writable database and wires the
 * form, and getinformation fills the fields from the first row of the users table while
 * remembering its id, sender email account, password and SIM serial. Saving validates the form,
 * writes every column back to that row, emails the helper address on a background thread, then
 * asks whether to also text the phone helper before returning to MainSos and restarting the SosSms
 * service. The two contact pickers use distinct request codes so that onActivityResult knows
 * whether to fill the helper email or the helper phone field.
 */
package sos.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Updateinfo extends Activity {
	
	GPSTracker gps;
	public DB helper;
	public SQLiteDatabase sql,sql2;
	EditText u_fullname, u_mobile, u_home, u_address,u_comment,u_hMail,u_hcode;
    EditText u_hphone;
    TextView u_sim;
    Button u_b1,u_b2;
    String name, gender,mobile,home,address, blood_type,
	simno,password,email,code,phone,email2,comment;
    /**
     * Column names used only by getinformation to find cursor columns; the update statement spells
     * its column names itself, so a renamed column must change in both places.
     */
    String uname="full_name";
    String umob="mobile";
    String uhome="home";
    String uaddress="address";
    String ugender="gender";
    String ublood_type="blood_type";
    String usimno="simno";
    String ucomment="comment";
    String em="email";
    String em_pa="email_pass";
    String phones="phone_numb";
    String em2="email2";
    String ecode="code";
    String uid="id";
    /**
     * Primary key of the row loaded by getinformation and used in the update's where clause; it
     * stays at its default 0 if the table has no row.
     */
    long id;
    Spinner u_Blood,u_gender;	
	/**
	 * These request codes are how onActivityResult tells the two contact picks apart.
	 */
	static final private int CONTACT_PICKER_RESULT= 1001;
	static final private int CONTACT_PICKER_RESULT2= 1002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateinfo);
		helper= new DB(this);
		// This handle is used only by getinformation, which closes it after reading, so saving
		// opens its own handle.
		sql=helper.getWritableDatabase();
		
		u_Blood = (Spinner) findViewById(R.id.u_Blood);
		u_gender = (Spinner) findViewById(R.id.u_gender);
		ArrayAdapter<CharSequence> genderAdapter=ArrayAdapter.createFromResource(
				this,R.array.gender, android.R.layout.simple_spinner_dropdown_item);
		u_gender.setAdapter(genderAdapter);
		ArrayAdapter<CharSequence> bloodAdapter=ArrayAdapter.createFromResource(
				this,R.array.blood, android.R.layout.simple_spinner_dropdown_item);
		u_Blood.setAdapter(bloodAdapter);
		 u_mobile =(EditText)findViewById(R.id.u_mobile);
		 u_fullname=(EditText)findViewById(R.id.u_fullname);
		 u_sim=(TextView)findViewById(R.id.u_sim);
		 u_home=(EditText)findViewById(R.id.u_home);
		 u_address=(EditText)findViewById(R.id.u_address);
		 u_comment=(EditText)findViewById(R.id.u_comment);
		 u_hcode=(EditText)findViewById(R.id.u_hcode);
		 u_hphone=(EditText)findViewById(R.id.u_hphone);
		 u_hMail=(EditText)findViewById(R.id.u_hMail);
		 u_b1=(Button)findViewById(R.id.u_b1);
		 u_b2=(Button)findViewById(R.id.u_b2);
	// Runs after the views and spinner adapters are set up, because it writes into those views and
	// selects spinner positions.
	getinformation();
	
	// Leaves without saving, so any edits on the form are dropped.
	u_b2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent call = new Intent (Updateinfo.this,MainSos.class);
			startActivity(call);
			finish();
			
		}
	});
	u_b1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The progress dialog is dismissed on every branch below, including each validation
			// failure.
			final ProgressDialog dialog1 = ProgressDialog.show(Updateinfo.this,"Updating info.","Loding...",true);
            dialog1.show();
            // Accepts one or more ASCII letters, digits, dots or spaces: "Flat 12." passes, while
            // "a_b" fails on the underscore.
            String pattern="^[A-Za-z0-9. ]+$";   
        	name=u_fullname.getText().toString();
        	mobile=u_mobile.getText().toString();
        	home=u_home.getText().toString();
        	address=u_address.getText().toString();
        	simno=u_sim.getText().toString();
        	code=u_hcode.getText().toString();
        	email2=u_hMail.getText().toString();
        	phone=u_hphone.getText().toString();
        	comment=u_comment.getText().toString();
			
        	// Every listed field must be non-empty; the comment field is optional.
        	if (u_hphone.length() > 0&&u_hMail.length() > 0&&
        			u_hcode.length() > 0&&u_fullname.length() > 0
        	&&u_sim.length() > 0&&u_mobile.length() > 0
        	&&u_home.length() > 0&&u_address.length() > 0)
        	{
        		
        		if (!name.matches(pattern))
        		{
        			dialog1.dismiss();
        			Toast.makeText(Updateinfo.this,
        					"The name must be in English language and should not contain any special characters and symbols",
   		        		   Toast.LENGTH_LONG).show();
        		}
        		else if (!code.matches(pattern))
        		{
        			dialog1.dismiss();
        			Toast.makeText(Updateinfo.this,
        					"The Tracking code must be in English language and should not contain any special characters and symbols or spaces",
   		        		   Toast.LENGTH_LONG).show();
        		}
        		else
        		{
        			
			// Spinner positions, not labels, are stored: ArrayAdapter item ids equal positions,
			// and getinformation parses them back into setSelection. The label text is kept only
			// for the email body.
			long genderIndex= u_gender.getSelectedItemId();
		 long 	bloodIndex= u_Blood.getSelectedItemId();
		 gender = u_gender.getSelectedItem().toString();
		blood_type= u_Blood.getSelectedItem().toString();
		// A new handle is opened because the one from onCreate was closed in getinformation.
		sql2=helper.getWritableDatabase();
		// Values are passed as bound arguments, not spliced into the statement
		sql2.execSQL("update users set "
				+ "full_name=? , "+"" +
						"gender= ? , "
				+"blood_type= ?"
				        + ", simno =?"
						+ ", mobile=?"
						+ ", home=?"
						+ ", address=?" +
					    " , comment=?" +
						"  , email =?" +
						"  , email_pass=?" +
						" , phone_numb=?" +
						" , email2=?" +
						", code=?" + 
						"  where id =? ",
				new Object[]{name, genderIndex, bloodIndex, simno, mobile, home, address,
						comment, email, password, phone, email2, code, id});
		sql2.close();	
		// Sends from the account whose email and password were loaded by getinformation, to the
		// helper address typed in the form.
		Mail m = new Mail(email,password);
	    String[] toArr = {email2};
	    m.setTo(toArr);
	    m.setFrom(email);
	    m.setSubject(" "+name+"'s information has been updated");
	    m.setBody("Dear Sir"+"\n\n"+"You have been selected by "+ name+" as a Helper in case of emergency."
	    +" In case you have received email with subject (Alarm) you should act to help "+name
	    +" considering the following information."
	    +" You will also receive a link to his location and you can manually update the link by sending the tracking code (Which you will receive) in SMS to his Mobile "+ mobile
	    +"\n\nName: " + name
	    +"\n\nMobile: " + mobile
	    +"\n\nHome Phone: " + home
	    +"\n\nAddress: " + address
	    +"\n\nGender: " + gender
	    +"\n\nBlood type: " + blood_type
	    +"\n\nSim Card No.: " + simno
	    +"\n\nComment: " + comment
	    +"\n\nBest Regards"
	    +"\nEmergency Helper Team"
	    +"\nMobile: +15550100000"
	    +"\nEmail: team@helpers.example"
	    );
			
		// The mail goes out on a background thread, since network access is not allowed on the
		// main thread; a failure is only logged, and the screen moves on without waiting, so the
		// later "Update is done" does not mean delivery.
		Thread thread = new Thread()
		{
		   @Override
		   public void run() {
		      try {
		         m.send();
		      } catch(Exception e) {
		         Log.e("MailApp", "Could not send email", e);
		      }
		   }
		};
		thread.start();
		dialog1.dismiss();
			// Not cancelable, so the user must pick Yes or No; both buttons open MainSos, restart
			// SosSms and finish this screen, and Yes first sends the SMS.
			AlertDialog.Builder builder = new AlertDialog.Builder(Updateinfo.this);
			builder.setTitle("Alert");
			builder.setMessage("Do you want to inform your Phone Helper by SMS");
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tracker is created here only for its sendsms helper, which texts the
					// helper phone number from the form.
					gps = new GPSTracker(Updateinfo.this);
					String  smsText= "You have been selected by "+ name+" as a Helper in case of emergency."
				    +" In case you have received a SMS , you should act to help " + name + " You will also receive a link to his location and you can manually update the link by sending the tracking code (Which you will receive) in SMS to his Mobile.";
					gps.sendsms(phone, smsText);
					Intent call = new Intent (Updateinfo.this,MainSos.class);
					startActivity(call);
					// Stopping before starting destroys any running instance, so the service is
					// created again rather than left running as it was.
					stopService(new Intent(Updateinfo.this,SosSms.class));
					startService(new Intent(Updateinfo.this,SosSms.class));
					Toast.makeText(Updateinfo.this, "Update is done", Toast.LENGTH_LONG).show();
					
					finish();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					 Intent call = new Intent (Updateinfo.this,MainSos.class);
					startActivity(call);
					stopService(new Intent(Updateinfo.this,SosSms.class));
					startService(new Intent(Updateinfo.this,SosSms.class));
					Toast.makeText(Updateinfo.this, "Update is done", Toast.LENGTH_LONG).show();
					finish();
				}
			});
			builder.create().show();
        		}
        	}
        	else 
        	{
        		dialog1.dismiss();
        		Toast.makeText(Updateinfo.this, "All field are required", Toast.LENGTH_LONG).show();
        	}
		}
	});
}
	void getinformation()
	{
		   // All rows are queried but only the first is used; with an empty table nothing below
		   // runs and the form stays blank.
		   Cursor cur= sql.query("users", null, null, null, null, null, null);
		   if (cur.moveToNext()) {
		id= cur.getLong(cur.getColumnIndex(uid));
		u_fullname.setText(cur.getString(cur.getColumnIndex(uname)));
			u_mobile.setText(cur.getString(cur.getColumnIndex(umob)));
			u_home.setText(cur.getString(cur.getColumnIndex(uhome)));
			u_address.setText(cur.getString(cur.getColumnIndex(uaddress)));
			u_hMail.setText(cur.getString(cur.getColumnIndex(em2)));
			email=cur.getString(cur.getColumnIndex(em));
			password=cur.getString(cur.getColumnIndex(em_pa));
			u_hphone.setText(cur.getString(cur.getColumnIndex(phones)));
			u_hcode.setText(cur.getString(cur.getColumnIndex(ecode)));
			simno=cur.getString(cur.getColumnIndex(usimno));
			 TelephonyManager telephony= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			 // The SIM serial saved on update is taken from u_sim's text, so the choice made in
			 // this dialog decides what gets written back.
			 // No SIM, or no serial available, leaves the stored serial as it is.
			 final String simSerial =  telephony.getSimSerialNumber();
			// A serial matching the stored one, or no readable serial, simply shows the stored
			// value.
			if(simSerial != null && !simno.equals( simSerial))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(Updateinfo.this);
				builder.setTitle("Warning");
				builder.setMessage("Your SIM Card has been changed, do you want save the new on as a default SIM Card");
				builder.setCancelable(false);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						u_sim.setText(simSerial);
						}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // Keeping the old serial is marked in red so the mismatch stays visible
						 // on the form.
						 u_sim.setText(simno);
						 u_sim.setTextColor(Color.RED);
					}
				});
				builder.create().show();
			}
			else
			{
				u_sim.setText(simno);
			}
			blood_type=cur.getString(cur.getColumnIndex(ublood_type));
			// The stored value is the spinner position written by the save, so "2" selects the
			// third blood type entry.
			int bloodIndex = Integer.parseInt(blood_type);
			u_Blood.setSelection(bloodIndex , true);
			 gender=cur.getString(cur.getColumnIndex(ugender));
			int genderIndex = Integer.parseInt(gender);
			u_gender.setSelection(genderIndex , true);
			// Only the comment column is checked for null; the schema makes the other columns
			// above hold values.
			if (cur.getString(cur.getColumnIndex(ucomment)) != null) 
			{
				
				comment=cur.getString(cur.getColumnIndex(ucomment));
				u_comment.setText(comment);
				
			}
			
			// The database handle is closed only when a row was read; the cursor is closed after
			// this block in either case.
			sql.close();

		   }
		   cur.close();
	 
	}
	public void doLaunchContactPicker(View view)
	  {
	    // The picker returns a contact URI whose last path segment is the contact id used by
	    // onActivityResult.
	    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	    startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	  }
	public void doLaunchContactPicker2(View view)
	  {
	    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	    startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT2);
	  }
	  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Any other result code, such as the user backing out of the picker, falls to the
		    // toast at the end.
		    if (resultCode == Activity.RESULT_OK) {
		      switch (requestCode) {
		        case CONTACT_PICKER_RESULT:
		          Cursor cursor = null;
		          String email = "";
		          try {
		            Uri result = data.getData();
		            String id = result.getLastPathSegment();
		            // Looks up the email rows of the picked contact, and only the first one is
		            // used.
		            cursor = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?", new String[]{id}, null);
		            int emailIdx = cursor.getColumnIndex(Email.DATA);
		            
		            if (cursor.moveToFirst()) {
		              email = cursor.getString(emailIdx);
		            }
		          } catch (Exception e) {
		            
		          } finally {
		            if (cursor != null) {
		              cursor.close();
		            }
		            // Done in finally, so the field is always overwritten, with an empty string
		            // when the contact has no email or the query failed.
		            u_hMail.setText(email);
		            if (email.length() == 0) {
		              Toast.makeText(this, "No email was found for this contact.", Toast.LENGTH_LONG).show();
		            }
		          }
		          break;
		          case CONTACT_PICKER_RESULT2:
		        	  Cursor cursor2 = null;
				          String phoneNumber = "";
				          List<String> allNumbers2 = new ArrayList<String>();
				          int phoneIdx2;
				          try {
				            Uri result2 = data.getData();
				            String id2 = result2.getLastPathSegment();
				            // Looks up every phone row of the picked contact.
				            cursor2 = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{id2}, null);
				             phoneIdx2 = cursor2.getColumnIndex(Phone.DATA);
				            if (cursor2.moveToFirst()) 
				            {
				            	// Collects each number in cursor order, so phoneNumber ends up
				            	// holding the last one.
				            	while (cursor2.isAfterLast() == false) 
				            	{  
							           phoneNumber = cursor2.getString(phoneIdx2);
							           allNumbers2.add(phoneNumber);
							           cursor2.moveToNext();
				            	}
							    
							 }  
				          } 
				          catch (Exception e) 
				          {
				        
				          } 
				          finally 
				          {
				            if (cursor2 != null) {
				              cursor2.close();
				            }
				         // The array is final so the click listener below can index it with the
				         // tapped position.
				         final    CharSequence[] items2 = allNumbers2.toArray(new String[allNumbers2.size()]);
					                
					                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
					                builder2.setTitle("Choose a number");
					                builder2.setItems(items2, new DialogInterface.OnClickListener() {
					                    public void onClick(DialogInterface dialog, int item) {
					                    	String selectedNumber =items2[item].toString();
					                    	// Hyphens are dropped before filling the field, so
					                    	// "555-0100" becomes "5550100".
					                    	selectedNumber = selectedNumber.replace("-", "");
					                    	u_hphone.setText(selectedNumber);
					                    }
					                });
					                AlertDialog alert2 = builder2.create();
					                // The chooser is shown only for two or more numbers; with one
					                // number it is written directly, and with none the field is
					                // set to the empty string.
					                if(allNumbers2.size() > 1) 
					                {
					                	
					                    alert2.show();
					                } 
					                else 
					                {	
					                	String selectedNumber = phoneNumber; 
					                	selectedNumber = selectedNumber.replace("-", "");
					                    u_hphone.setText(selectedNumber);
					                }
					                
					    
				            // Tests the collected number rather than the field, so the toast
				            // appears exactly when no number was found or the query failed.
				            if (phoneNumber.length() == 0) 
				            {
				              Toast.makeText(this, "No Phone was found for this contact.", Toast.LENGTH_LONG).show();
				            }
				            
				            
				          }
		          break;
		           default:
		          break;
		      }
		    } else {
		      // Shown for either request code whenever the picker did not return RESULT_OK.
		      Toast.makeText(this, "You didn't choose any contact", Toast.LENGTH_LONG).show();
		    }
		  }
 	
}
