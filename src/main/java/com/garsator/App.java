/*
 * Application class that runs start-up setup of the app's shared services and the Places client,
 * and offers a static, name-keyed lookup of drawable resource ids.
 */
package com.garsator;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.db.MessageDatabase;
import app.session.SessionManager;
import app.cache.CacheManager;

import com.google.android.libraries.places.api.Places;
import com.justimaginethat.gogodriver.R;

import java.util.HashMap;

public class App extends MultiDexApplication {
  
  /**
   * Shared by every caller and only ever added to. Names with no drawable are stored with id 0.
   */
  public static HashMap<String, Integer> drawableIdCache = new HashMap<>();

  // resolves a drawable resource id by name, caching found ids
  public static int loadDrawableId(String name, Context context) {
    // A null name returns 0, the same value as a missing drawable, and never reaches the cache.
    if(null == name) {
      return 0;
    }
    int id = 0;
    if(drawableIdCache.containsKey(name)) {
      id = drawableIdCache.get(name);
    }
    // A cached 0 counts as a miss, so a name with no drawable calls getIdentifier again on every
    // request.
    if(id != 0) {
      return id;
    }
   
    id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
   
    drawableIdCache.put(name, id);
    return id;
  }

  @Override  
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {  
      super.onCreate();
      // These run in onCreate, before Android creates any activity, so the activities below can
      // read SessionManager.instance and MessageDatabase.instance.
      CacheManager.initialize(this);
     
      SessionManager.initialize(this);
      
      MessageDatabase.getInstance(this);
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

      // The Places key is read from the google_maps_key string resource.
      Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
  }
}
