/*
 * Reads a location once, in the constructor, and keeps it. The three getters read that stored fix
 * and call it directly, so a caller checks canGetLocation first. The same object also sends the
 * SMS and shows the location-settings dialog. SosSms builds a new tracker for every answer, so
 * each answer gets a fresh last-known fix rather than one cached from an earlier call.
 */
package sos.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.SmsManager;

/**
 * The device's last known location, from the GPS provider or else the network provider, and the
 * SMS that the alarm sends with it.
 */
public class GPSTracker {
	private final Context context;
	/**
	 * Null when neither provider is enabled, or when the enabled ones have no last known fix.
	 */
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first, and the null check keeps a GPS fix from being replaced by the
		// network one. A disabled provider, or an enabled one with no fix, leaves location null,
		// and the next provider gets its turn.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (location == null && lm.isProviderEnabled(provider)) {
				location = lm.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** The name of the provider that gave the location. */
	public String getproviders() {
		return location.getProvider();
	}

	/** Sends the text to the number, split into as many SMS parts as it needs. */
	public void sendsms(String phone, String text) {
		SmsManager sms = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
		// No sent or delivery intents are passed, so the caller never learns whether the parts
		// went out.
		sms.sendMultipartTextMessage(phone, null, sms.divideMessage(text), null, null);
	}

	/** Tells that GPS is off and offers the location settings. */
	public void showSettingsAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("GPS settings");
		alert.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
		alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert.show();
	}
}
