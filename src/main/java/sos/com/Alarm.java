/*
 * Runs in the background while the alarm is on, emailing the user's location every two minutes and
 * sending stop notices when it ends. onCreate holds a partial wake lock, copies the first users
 * row into fields, closes the database and runs task at once. task gets a location fix, emails a
 * location update to email2 on a worker thread, then reposts itself on handler with a 120000 ms
 * delay. onDestroy cancels the pending run, emails and texts a stopped notice, then releases the
 * wake lock. The credentials and addresses read in onCreate feed every message.
 */
package sos.com;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

public class Alarm extends Service {
	
	
	
	/**
	 * stopGps is created only for the stop email; gps is replaced on each task run, and onDestroy
	 * reuses the last one to send the SMS.
	 */
	GPSTracker stopGps, gps;
	double latitude, longitude; 
	
	
	/**
	 * Shared toggle state: MainSos sets it to 1 after starting this service and to 0 when stopping
	 * it or when no location is available, and reads it to restore the toggle and to block profile
	 * editing.
	 */
	public static int togs =0;
	
	/**
	 * Held from onCreate until the end of onDestroy so the CPU stays awake for the delayed runs.
	 */
	private PowerManager.WakeLock wl;
	
	String providers , name, mobile, address, comment, simno, blood_type, gender, email, password, phone;
	String home, email2, code;
	public DB helper;
	public SQLiteDatabase sql;
	
	/**
	 * Column names of the users table as created in DB.onCreate.
	 */
	String uname = "full_name", umob = "mobile", uhome = "home", uaddress = "address", ugender ="gender" ;
	String ublood_type = "blood_type", usimno = "simno", ucomment = "comment";
	String em = "email", em_pa = "email_pass", phones = "phone_numb", em2 = "email2", ecode = "code";
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service can be started and stopped but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("task", "start");
		
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wl.acquire();
		
		helper = new DB(this);
		sql = helper.getWritableDatabase();
		
		// Only the first row is read; with an empty table every profile field stays null, and
		// string concatenation prints null in the messages.
		Cursor cur3 = sql.query("users", null, null, null, null, null, null);
		if (cur3.moveToNext())
		{
			name = cur3.getString(cur3.getColumnIndex(uname));
			mobile = cur3.getString(cur3.getColumnIndex(umob));
			home = cur3.getString(cur3.getColumnIndex(uhome));
			address = cur3.getString(cur3.getColumnIndex(uaddress));
			comment = cur3.getString(cur3.getColumnIndex(ucomment));
			simno = cur3.getString(cur3.getColumnIndex(usimno));
			blood_type = cur3.getString(cur3.getColumnIndex(ublood_type));
			gender = cur3.getString(cur3.getColumnIndex(ugender));
			
			email = cur3.getString(cur3.getColumnIndex(em));
			password = cur3.getString(cur3.getColumnIndex(em_pa));
			phone = cur3.getString(cur3.getColumnIndex(phones));
			email2 = cur3.getString(cur3.getColumnIndex(em2));
			code = cur3.getString(cur3.getColumnIndex(ecode));
		}
		cur3.close();
		// The service reads the database only here, so it is closed at once.
		sql.close();
	
		
		
		Log.d("task", "start");
		// The first update goes out synchronously during onCreate; later ones come from the repost
		// at the end of run.
		task.run();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending delayed run so no update email follows the stop notice.
		handler.removeCallbacks(task);
		 
		
		stopGps = new GPSTracker(this);    
		// check if GPS enabled		
		if(stopGps.canGetLocation()){
			latitude = stopGps.getLatitude();
			longitude = stopGps.getLongitude();
			providers = stopGps.getproviders();
		
		}
		else
		{
			
			// Without a fix the link carries 0,0 and a null provider.
			latitude = 0;
			longitude = 0; 
			providers = null;
		}
		
		Toast.makeText(Alarm.this, "Stoped Alarm", Toast.LENGTH_SHORT).show();
		
		 final Mail m = new Mail(email, password);	
		 String[] toArr ={email2};
		 m.setTo(toArr);
		 m.setFrom(email);          // sender email
		 m.setSubject (name + "Stopped Alarm from ");  // email subject
		 m.setBody("Dear Sir."+"\n\n"+"Kindly be informed that, " + name +  " has stopped the Alarm"
				 +"\n\n"+"Alarm Location is: https://maps.google.com/maps?q=" + latitude + ",+" + longitude +"+" + "(Alarm+location+and+source+is+" + providers + ")&iwloc=A&hl=en"
				 +"\n\n"+"Best Regards" + "\n" + "Rescue Helpers Group" +"\n" +"Mobile: +10005550100" +"\n" +"Email: rescue.helpers@mail.example" );
			
		// Keeps the network send off the main thread; failures are only logged, so the stop email
		// can fail without notice.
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
		
		
		 String smsText = name +" has Stopped the Alarm";  //sms Message
		 // Uses gps from the last task run, which is set because onCreate always runs task once.
		 gps.sendsms(phone, smsText);
		
		
		
		
		
		
		wl.release();
		Log.d("task", "finshed");
	}
	/**
	 * Created with the service, so task runs on the main thread.
	 */
	Handler handler = new Handler();
				
	private Runnable task = new Runnable() {
		
		@Override
		public void run() {
			
			
		
			
			// A new tracker on every run gives a fresh fix for each update.
			gps = new GPSTracker(Alarm.this);
			if(gps.canGetLocation()){
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				
				providers = gps.getproviders();
			
			}
			else
			{
			
				latitude = 0;
				longitude = 0; 
				
				providers = null;
			}
			
			
			
			
			final Mail m = new Mail(email, password);	
			 String[] toArr ={email2};
			 m.setTo(toArr);
			 m.setFrom(email);          // sender email
			 m.setSubject ("Update location from " + name);  // email subject
			 m.setBody("Dear Sir."+"\n\n"+"Kidnly find the following Location."
					 +"\n\n"+"Alarm Location is: https://maps.google.com/maps?q=" + latitude + ",+" + longitude +"+" + "(Alarm+source+is+" + providers + ")&iwloc=A&hl=en"
					 +"\n\n"+"Best Regards" + "\n" + "Rescue Helpers Group" +"\n" +"Mobile: +10005550100" +"\n" +"Email: rescue.helpers@mail.example" );
				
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
			
			
	
		    	
		    

			Log.d("task", "run");
			// send the location again every two minutes
			 handler.postDelayed(this, 120000);
			
		}
	};
	
}
