/*
 * Main screen: a toggle starts and stops the alarm, and buttons open profile editing, an about
 * box, the emergency contacts list, or close the screen. Turning the toggle on with a location fix
 * reads the profile, emails a full emergency report with a map link and tracking code to email2,
 * texts a short location message to the stored phone, starts Alarm and sets Alarm.togs to 1.
 * Without a fix it turns the toggle back off and shows the tracker's settings prompt. Turning it
 * off stops Alarm, whose onDestroy sends the stop notices. Alarm.togs lets a new instance of this
 * screen restore the toggle.
 */
package sos.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

public class MainSos extends Activity implements View.OnClickListener {
	Button updateinfo, about, emelist, exit;
	ToggleButton sos_2;
	
	
	GPSTracker gps;
	
	public DB helper;
	public SQLiteDatabase sql;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sos);
		
		updateinfo = (Button)findViewById(R.id.updateinfo);
		updateinfo.setOnClickListener(this);
		
		about = (Button)findViewById(R.id.about);
		about.setOnClickListener(this);
		
		sos_2 = (ToggleButton)findViewById(R.id.sos_2);
				
		emelist = (Button)findViewById(R.id.emelist);
		emelist.setOnClickListener(this);
		
		exit = (Button)findViewById(R.id.exit);
		exit.setOnClickListener(this);
		
		
		// Restored before the listener is attached, so setting the state here does not start or
		// stop anything.
		if (Alarm.togs == 0)
		{
			sos_2.setChecked(false);
		}
		else if (Alarm.togs == 1)
		{
			sos_2.setChecked(true);
		}
		
		sos_2.setOnCheckedChangeListener
		(new CompoundButton.OnCheckedChangeListener() 
					
				
		{
			
			
			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				
		final ProgressDialog dialog = ProgressDialog.show(MainSos.this, "New User", "Loading...", true);
				
		dialog.show();
				
				
				
		// The listener reads the toggle rather than isChecked; both give the new state.
		if (sos_2.isChecked())
		{
			gps = new GPSTracker(MainSos.this);    
			
			// check if GPS enabled		
			if(gps.canGetLocation()){
				// The database is opened only when a fix exists, so the failure branch has nothing
				// to close.
				helper = new DB(MainSos.this);
				sql = helper.getWritableDatabase();
				
				double lat = gps.getLatitude();
				double lng = gps.getLongitude();
				String providers = gps.getproviders();
				
				String uname = "full_name", umob = "mobile", uhome = "home", uaddress = "address", ugender ="gender" ;
				String ublood_type = "blood_type", usimno = "simno", ucomment = "comment";
				String em = "email", em_pa = "email_pass", phones = "phone_numb", em2 = "email2", ecode = "code";
				
				String name = null,mobile =null, home =null, address = null, genderName = null, bloodName = null, 
				simno = null, comment = null , code = null, email2 = null
				, email = null, password = null, phone = null;
				
				
				// With no users row, all fields and genderName/bloodName stay null.
				Cursor cur3 = sql.query("users", null, null, null, null, null, null);
				if (cur3.moveToNext())
				{
					
					name = cur3.getString(cur3.getColumnIndex(uname));
					mobile = cur3.getString(cur3.getColumnIndex(umob));
					home = cur3.getString(cur3.getColumnIndex(uhome));
					address = cur3.getString(cur3.getColumnIndex(uaddress));
					comment = cur3.getString(cur3.getColumnIndex(ucomment));
					simno = cur3.getString(cur3.getColumnIndex(usimno));
					String blood_type = cur3.getString(cur3.getColumnIndex(ublood_type));
					String gender = cur3.getString(cur3.getColumnIndex(ugender));
					
					email = cur3.getString(cur3.getColumnIndex(em));
					password = cur3.getString(cur3.getColumnIndex(em_pa));
					phone = cur3.getString(cur3.getColumnIndex(phones));
					email2 = cur3.getString(cur3.getColumnIndex(em2));
					code = cur3.getString(cur3.getColumnIndex(ecode));
					
					 String[] genders= getResources().getStringArray(R.array.gender);
					// The stored value is an index into the gender array, so 1 selects its second
					// entry; blood works the same way below.
					int genderIndex = Integer.parseInt(gender);	
				    genderName = genders[genderIndex];
				    
					 String[] bloods= getResources().getStringArray(R.array.blood);
					int bloodIndex = Integer.parseInt(blood_type);
					bloodName = bloods[bloodIndex];
					
				}
				cur3.close();
				sql.close();
				
				
				
				
				
				
				
				 // Sender address and password come from the profile; the report goes to email2
				 // only.
				 final Mail m = new Mail(email, password);	
				 String[] toArr ={email2};
				 m.setTo(toArr);
				 m.setFrom(email);          // sender email
				 m.setSubject ("Start Alarm from " + name);  // email subject
				 m.setBody("Dear Sir"  + "\n\n" + name +
						 " has an emergency case in this location https://maps.google.com/maps?q=" + lat + ",+" + lng +"+" + "(Alarm+location+and+source+is+" + providers + ")&iwloc=A&hl=en and needs your help." +
						 " To receive location update on your mobile and e-mail send the following tracking code " + code + " to " + mobile + ". " 
						 + "\n\n" +	"Name: " + name +  "\n" + "Mobile: " + mobile + "\n" + 
						 "Home Phone: " + home + "\n" + "Address: " + address + "\n" + "Gender: " + genderName + "\n" +
						 "Blood type: " + bloodName + "\n" + "Sim Card No.: " + simno + "\n" + "Comment: " + comment + "\n" + 
						 "Tracking Code: " + code + "\n" +"Alarm Location is: https://maps.google.com/maps?q=" + lat + ",+" + lng +"+" + "(Alarm+location+and+source+is+" + providers + ")&iwloc=A&hl=en"
						 +"\n\n"+"Best Regards" + "\n" + "Rescue Helpers Group" +"\n" +"Mobile: +10005550100" +"\n" +"Email: rescue.helpers@mail.example" );
					
				// Sends off the main thread; errors are only logged, so the toggle shows on even
				// if the email fails.
				final Thread t = new Thread() {
					
				 	@Override
				 	public void run() {
				 		try {
				 				 m.send(); //Send Email 
				 			} 
				 		
				 		catch (Exception e) 
				 		{
				 		 
				 		 Log.e("MailApp", "Could not send email", e);
				 		 }
				 }   
				};
				t.start();
				
				
		
				
				// Shorter than the email: tracking code, name and map link only.
				String smsText = "Code:"+ code + " " + name + "' Location is: https://maps.google.com/maps?q=" + lat + ",+" + lng +"+" + "(Alarm+provider+is+" + providers + ")&iwloc=A&hl=en";  //sms Message
			    gps.sendsms(phone, smsText);			
				
				
			// Alarm's onCreate sends its first location email at once, so email2 gets the report
			// and an update together.
			startService(new Intent(MainSos.this, Alarm.class));
				// Set only after the service start, so the flag records a started alarm.
				Alarm.togs = 1;
			
			
			dialog.dismiss();
			}
			else
			{
				// Close dialog
				dialog.dismiss();
				
				Alarm.togs = 0;
				// This fires the listener again with the toggle off, taking the stop branch, which
				// stops Alarm and dismisses its own progress dialog.
				sos_2.setChecked(false);
						
				
				
				// Show dialog if GPS not enabled		
				gps.showSettingsAlert();
			}
		
			
				        
		}
				
	else if (!sos_2.isChecked())
	{
		
		
			Alarm.togs = 0;
			// Stopping triggers Alarm.onDestroy, which sends the stopped email and SMS.
			stopService(new Intent(MainSos.this, Alarm.class));
			
			dialog.dismiss();
			
		
	}
				            
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if (v == updateinfo)
		{
		TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		// A null line number is treated as no SIM or flight mode, and editing is refused.
		if (telephony.getLine1Number() != null )
		{	
			
		
			
			
			// Profile editing is allowed only while the alarm is off.
			if (Alarm.togs == 0)
			{
			
				sos_2.setChecked(false);	

				Intent call1 = new Intent(this,Updateinfo.class );
				startActivity(call1);
				// This screen finishes, so Updateinfo takes its place.
				finish();
			}
			else
			{
				Toast.makeText(this, "You should turn off your Alarm first.", Toast.LENGTH_LONG).show();
				// Keeps the toggle matching the running alarm.
				sos_2.setChecked(true);
			}
		
		}
		
		else 
		{
			Toast.makeText(this, "You should insert your Sim card or turn off the flight mode.", Toast.LENGTH_LONG).show();
		}
		
		}
		
		
		
		if (v == about)
		{
			AlertDialog.Builder bm = new AlertDialog.Builder(this);
			bm.setTitle("About Us");
			bm.setMessage("Cairo SOS V1.3" + "\n" + "Sample Software House" + "\n" + "rescue.helpers@mail.example");
			bm.setNegativeButton("close",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			} );
			bm.setCancelable(false);
			bm.show();
			
		}
		
		
		if (v == emelist)
		{
			Intent call2 = new Intent(this,Mylists.class );
			startActivity(call2);
		}
		
		if (v == exit)
		{
			// Only this screen closes; a started Alarm keeps running.
			finish();
		}
		
		
	}
}
