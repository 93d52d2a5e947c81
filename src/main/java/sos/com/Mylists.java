/*
 * Lists the emergency contacts from em_cont and calls a contact's number when its row is tapped.
 * FillList copies each row into a map, binds the maps to the mytable layout through SimpleAdapter,
 * then closes the database. The click handler reads the number back from the tapped item's map.
 */
package sos.com;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Mylists extends Activity {
	ListView mylist;
	public DB helper;
	public SQLiteDatabase sql;
	
	SimpleAdapter sa;
  
	
	/**
	 * Column names in em_cont; namekey and phonekey are the map keys shared by FillList, the
	 * adapter and the click handler.
	 */
	String name = "phone_name", phone = "phone_numb";
	
	String namekey ="nk", phonekey = "pk";
	
	/**
	 * Backing list of the adapter, one map per contact.
	 */
	ArrayList <Map<String, String>> data = new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylists);
		
		
		helper = new DB(this);
		sql = helper.getWritableDatabase();
		
		mylist = (ListView)findViewById(R.id.mylist);
		
		
		FillList();
		
		
			
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
				String number = row.get(phonekey);
				
				// ACTION_CALL places the call immediately instead of opening the dialer.
				Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				
				startActivity(call);
			}
			
			
		});
		
		
	}
	
	void FillList()
	{
		// Clearing first keeps a refill from duplicating rows.
		data.clear();
		
	    Cursor cur = sql.query("em_cont", null, null, null, null, null, null);
	    
	    while (cur.moveToNext())
	    {
	    	String contactName = cur.getString(cur.getColumnIndex(name));
	    	String contactNumber = cur.getString(cur.getColumnIndex(phone));
	    	
	    	HashMap<String, String> map = new HashMap<String, String>();
	    	map.put(namekey, contactName);
	    	map.put(phonekey, contactNumber);
	    	
	    	data.add(map);

        }
	    cur.close();
	  
	    String [] from = {namekey, phonekey};
		
		// Each from key maps to the view at the same index: the name to ls_t1, the number to
		// ls_t2.
		sa = new SimpleAdapter(this, data, R.layout.mytable, 
				from, new int[] {R.id.ls_t1, R.id.ls_t2});
				
		mylist.setAdapter(sa);
	   
	    // The list keeps showing the copied maps after the database is closed.
	    sql.close();
		
	}
	
}
