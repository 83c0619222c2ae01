/*
 * Gets the device location from the fused location provider and hands each fix to a
 * LocationReceiver. startLocationUpdates checks the fine-location permission and requests it if
 * missing. Once granted, it asks for the last known location. The same object is both the success
 * listener for that request and the LocationCallback for continuous updates. If no cached fix
 * exists, onSuccess subscribes to high-accuracy updates every 10 seconds. stopLocationUpdates
 * unsubscribes and drops the receiver, so late results are ignored by the null checks.
 */
package app.gogo.driver.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationHelper extends LocationCallback implements OnSuccessListener
{
	public FusedLocationProviderClient locationClient;
	
	public LocationReceiver listener;
	public Activity activity;
	
	public LocationHelper(FragmentActivity activity)
	{
		this.activity = activity;
	}
	
	public void stopLocationUpdates()
	{
		// Does nothing if startLocationUpdates never created the client.
		if (locationClient == null) return;
		
		locationClient.removeLocationUpdates(this);
		
		listener = null;
	}
	
	/**
	 * Replaces the activity, client and receiver, and overwrites permState's map on each call, so
	 * a second call redirects all results to the new receiver.
	 */
	public void startLocationUpdates(FragmentActivity activity, PermissionState permState, LocationReceiver locationListener)
	{
		this.activity = activity;
		
		locationClient = LocationServices.getFusedLocationProviderClient(activity);
		listener = locationListener;
		
		// Collect the permissions that are still missing
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
		permState.permissionResults = new HashMap<>();
		ArrayList<String> missing = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++)
		{
			String permission = permissions[i];
			// Only granted permissions are recorded as TRUE; missing ones are left out of the map
			// and gathered for a request.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
			else permState.permissionResults.put(permission, Boolean.TRUE);
		}
		
		if (missing.size() > 0)
		{
			String[] requested = new String[missing.size()];
			for (int i = 0; i < missing.size(); i++)
			{
				requested[i] = missing.get(i);
			}
			// Asks for the missing permissions with request code 111; no location is fetched on
			// this path.
			ActivityCompat.requestPermissions(activity, requested, 111);
		}
		else
		{
			Map<String, Boolean> results = permState.permissionResults;
			
			// When nothing was missing, the map holds TRUE for fine location. The live check then
			// accepts either fine or coarse permission before asking for the last known location.
			if (results != null && results.get(Manifest.permission.ACCESS_FINE_LOCATION).booleanValue() && (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
			{
				Task<Location> lastLocationTask = locationClient.getLastLocation();
				// Runs onSuccess on the main thread, so the receiver is called there and
				// Looper.myLooper() below returns the main looper.
				lastLocationTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this);
			}
		}
	}
	
	@Override
	public void onLocationResult(LocationResult result)
	{
		super.onLocationResult(result);
		
		if (listener == null) return;
		// A result may batch several fixes; only the most recent is forwarded.
		listener.onLocation(result.getLastLocation());
	}
	
	@SuppressLint("MissingPermission")
    @Override
	public void onSuccess(Object _result)
	{
		// getLastLocation yields null when the provider has no cached fix, which is the case that
		// starts continuous updates.
		Location result = (Location) _result;
		
		if (result == null)
		{
			LocationRequest mLocationRequest = new LocationRequest();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Both the normal and the fastest interval are 10000 ms, so updates arrive about every
			// 10 seconds.
			mLocationRequest.setInterval(10000L);
			mLocationRequest.setFastestInterval(10000L);
			
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				// Updates are delivered to onLocationResult on the looper of the calling thread,
				// the main thread here.
				locationClient.requestLocationUpdates(mLocationRequest, this, Looper.myLooper());
			}
		}
		else if (listener != null)
		{
			listener.onLocation(result);
		}
	}
	
	public interface LocationReceiver
	{
		public void onLocation(Location location);
	}
}
