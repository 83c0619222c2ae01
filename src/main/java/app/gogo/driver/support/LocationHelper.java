package app.gogo.driver.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import c.e.a.b.n.n0;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationHelper extends c.e.a.b.h.b_2 implements c.e.a.b.n.h_2
{
	public c.e.a.b.h.a locationClient;
	
	public LocationReceiver listener;
	public Activity activity;
	
	public LocationHelper(b.n.b.m activity)
	{
		this.activity = activity;
	}
	
	public void stopLocationUpdates()
	{
		if (locationClient == null) return;
		
		locationClient.e(this);
		
		listener = null;
	}
	
	public void startLocationUpdates(b.n.b.m activity, PermissionState permState, LocationReceiver locationListener)
	{
		this.activity = activity;
		
		c.e.a.b.d.l.a.g_2<c.e.a.b.g.g.q> locationApi = c.e.a.b.h.d_2.a;
		locationClient = new c.e.a.b.h.a(activity);
		listener = locationListener;
		
		// Collect the permissions that are still missing
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
		permState.permissionResults = new HashMap<>();
		ArrayList<String> missing = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++)
		{
			String permission = permissions[i];
			if (b.h.c.a.a(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
			else permState.permissionResults.put(permission, Boolean.TRUE);
		}
		
		if (missing.size() > 0)
		{
			String[] requested = new String[missing.size()];
			for (int i = 0; i < missing.size(); i++)
			{
				requested[i] = missing.get(i);
			}
			b.h.b.b_2.d(activity, requested, 111);
		}
		else
		{
			Map<String, Boolean> results = permState.permissionResults;
			
			if (results != null && results.get(Manifest.permission.ACCESS_FINE_LOCATION).booleanValue() && (b.h.c.a.a(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || b.h.c.a.a(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
			{
				n0<Location> lastLocationTask = (n0) locationClient.d();
				lastLocationTask.f(c.e.a.b.n.n.a, this);
			}
		}
	}
	
	@Override
	public void onLocationResult(LocationResult result)
	{
		super.onLocationResult(result);
		
		if (listener == null) return;
		listener.onLocation(result.V());
	}
	
	@SuppressLint("MissingPermission")
    @Override
	public void onSuccess(Object _result)
	{
		Location result = (Location) _result;
		
		if (result == null)
		{
			LocationRequest mLocationRequest = new LocationRequest();
			mLocationRequest.X(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.W(10000L);
			mLocationRequest.V(10000L);
			
			if (b.h.c.a.a(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || b.h.c.a.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				locationClient.f(mLocationRequest, this, Looper.myLooper());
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
