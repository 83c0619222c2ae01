/*
 * Holds the signed-in user's session and settings in one process-wide object. The settings live in
 * the private "session" SharedPreferences file, and the country and counts live in CacheManager
 * entries. initialize must run first: it stores the static appContext that getPreferences reads,
 * then builds the instance, whose constructor loads every persisted field. Each setter updates its
 * in-memory field and writes its key with a synchronous commit, so the constructor's key strings
 * must match the setters' exactly. addDeviceInfo turns the current state into request headers, and
 * logout wipes the message table, cached files, cache rows and all preferences.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import app.cache.CacheEntry;
import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import app.ui.style.ViewStyler;

import com.google.android.gms.maps.model.LatLng;
import com.garsator.gogo.response.CountryResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SessionManager {
    /**
     * Assigned by initialize each time it runs, replacing any earlier instance.
     */
    public static SessionManager instance;
    public boolean adminLogin;
    /**
     * Static so getPreferences works from any instance; it must be set before the constructor
     * runs, because the constructor reads preferences through it.
     */
    public static Context appContext;
    public String profilePicture;
    public String firstName;
    public String lastName;
    public String userId;
    public CountryResponse country;
    public String sessionId;
    public String sessionCounter;
    public String fcmToken;
    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis in isFcmTokenStale; 0
     * makes the token count as stale.
     */
    public long lastFcmUpdate;
    public String msisdn;
    public boolean driver;
    public boolean admin;
    public String token;
    public float rating;
    public boolean canPool;
    public boolean manuallyAskLocationPermission;
    public boolean manuallyAskAudioPermissions;
    public boolean manuallyAskStoragePermissions;
    public boolean manuallyAskCameraPermissions;
    public boolean manuallyAskForContactsPermission;
    public String deviceId;
    public boolean isVet;
    public boolean isAvailable;
    public int transportationType;
    public int maxPoolDeliverySize;


    /**
     * Sets appContext before constructing because the constructor calls getPreferences, which
     * needs it. Calling this again replaces instance with a fresh one reloaded from storage.
     */
    public static SessionManager initialize(@NonNull Context context) {
        appContext = context;
        return instance = new SessionManager();
    }

    /**
     * Writes memory and preferences together so a later constructor run sees the same name and
     * picture.
     */
    public void updateProfile(String firstName, String lastName, String profilePicture) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePicture = profilePicture;
        getPreferences().edit()
                .putString("firstName", this.firstName)
                .putString("lastName", this.lastName)
                .putString("profilePicture", this.profilePicture)
                .commit();
    }

    public HashMap<Long, Integer> getCounts() {
        // The cast is unchecked: whatever setCounts stored in CacheManager under "count" is
        // returned as it is.
        return (HashMap<Long, Integer>) CacheManager.instance.load("count", new DefaultCachePolicy());
    }

    public LatLng getCountryLocation() {
        // With no country there is no location, and callers get null rather than a default.
        if (this.country == null) return null;
        return new LatLng(this.country.getLatitude(), this.country.getLongitude());
    }


    /**
     * Reads each persisted value, using a default when the key is missing: null for the identity
     * strings, "0" for the counter, false for most flags but true for isAvailable, and 0 for
     * numbers. The country comes from CacheManager, so CacheManager.instance must already exist.
     */
    public SessionManager() {
        SharedPreferences sp = getPreferences();
        this.deviceId = sp.getString("deviceId", null);
        this.sessionId = sp.getString("sessionId", null);
        this.token = sp.getString("token", null);
        this.userId = sp.getString("userId", null);

        this.sessionCounter = sp.getString("sessionCounter", "0");
        this.fcmToken = sp.getString("fcmToken", null);
        this.lastFcmUpdate = sp.getLong("lastFcmUpdate", 0);
        long l = sp.getLong("lastGetAnnouncement", 0);
        int appVersionForFcm = sp.getInt("appVersionForFcm", 0);
        int requestedLocation = sp.getInt("requestedLocation", 0);
        int requestedSMS = sp.getInt("requestedSMS", 0);
        this.maxPoolDeliverySize = sp.getInt("maxPoolDeliverySize", 0);
        int requestedCamera = sp.getInt("requestedCamera", 0);
        transportationType = sp.getInt("transportationType", 0);
        this.country = (CountryResponse) CacheManager.instance.load("country", new DefaultCachePolicy());


        this.msisdn = sp.getString("msisdn", null);

        // These keys are spelled "Pemrission(s)" and must stay identical to the keys the matching
        // setters write, or stored choices would not be read back.
        this.manuallyAskLocationPermission = sp.getBoolean("manuallyAskLocationPemrission", false);
        this.manuallyAskAudioPermissions = sp.getBoolean("manuallyAskAudioPemrissions", false);
        this.manuallyAskStoragePermissions = sp.getBoolean("manuallyAskStoragePemrissions", false);
        this.manuallyAskCameraPermissions = sp.getBoolean("manuallyAskCameraPemrissions", false);
        this.manuallyAskForContactsPermission = sp.getBoolean("manuallyAskForContactsPermission", false);

        this.driver = sp.getBoolean("driver", false);
        this.admin = sp.getBoolean("admin", false);
        this.adminLogin = sp.getBoolean("adminLogin", false);
        this.isVet = sp.getBoolean("isVet", false);
        this.canPool = sp.getBoolean("canPool", false);
        // Unlike the other flags, availability defaults to true when it was never saved.
        this.isAvailable = sp.getBoolean("isAvailable", true);

        this.rating = sp.getFloat("rating", 0);
        String unReadCount = sp.getString("unReadCount", "");
        this.firstName = sp.getString("firstName", "");
        this.lastName = sp.getString("lastName", "");
        this.profilePicture = sp.getString("profilePicture", null);
        if (sp.contains("lastLocationLatitude") && sp.contains("lastLocationLongitude")) {
            double lastLocationLatitude = Double.longBitsToDouble(sp.getLong("lastLocationLatitude", 0));
            double lastLocationLongitude = Double.longBitsToDouble(sp.getLong("lastLocationLongitude", 0));
        }
        long lastLocationUpdate = sp.getLong("lastLocationUpdate", 0);
        boolean firstLogin = sp.getBoolean("firstLogin", true);

    }

    public SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the file to this app, and every call opens the same "session" file,
        // so all editors write one store.
        return appContext.getSharedPreferences("session", Context.MODE_PRIVATE);
    }


    public boolean isLoggedIn() {
        // Check for session objects
        return sessionId != null && token != null;
    }

    /**
     * Persists the login result and resets sessionCounter to "0". Role flags such as driver and
     * admin are stored separately by their own setters.
     */
    public void saveSession(String sessionId, String token, String userId, String msisdn, String deviceId, String firstName, String lastName, String profilePicture) {
        this.sessionId = sessionId;
        this.token = token;
        this.userId = userId;
        this.sessionCounter = "0";
        this.msisdn = msisdn;
        this.deviceId = deviceId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePicture = profilePicture;
        // Save Strings
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString("sessionId", sessionId)
                .putString("token", token)
                .putString("firstName", firstName)
                .putString("lastName", lastName)
                .putString("userId", userId)
                .putString("sessionCounter", sessionCounter)
                .putString("msisdn", msisdn)
                .putString("profilePicture", profilePicture)
                .putString("deviceId", deviceId)
                .commit();
    }

    /**
     * Clears local data in a fixed order: messages and names first, then the session fields, then
     * cached files before their cache rows, and last the whole preferences file. Fields not reset
     * here, such as admin, fcmToken, country and the permission flags, keep their in-memory values
     * until the next constructor run reads defaults from the cleared file.
     */
    public void logout() {
        // A failure while clearing messages is only printed, so logout still clears everything
        // else.
        try {
            MessageDatabase messageDatabase = MessageDatabase.instance;
            messageDatabase.getWritableDatabase().execSQL("Delete FROM message");
            messageDatabase.clearNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.deviceId = null;
        this.sessionId = null;
        this.driver = false;
        this.token = null;
        this.userId = null;
        this.profilePicture = null;
        this.lastName = null;
        this.firstName = null;
        this.msisdn = null;
        this.adminLogin = false;
        this.isVet = false;
        this.rating = 0;
        this.maxPoolDeliverySize = 0;
        this.canPool = false;
        // delete the cached files and then the cache rows
        CacheManager cacheManager = CacheManager.instance;
        // Holding the CacheManager's monitor keeps other code that synchronizes on it out while
        // files and rows are removed.
        synchronized (cacheManager) {
            ArrayList<CacheEntry> entries = cacheManager.database.getAll();
            for (int i = 0; i < entries.size(); i++) {
                new File(entries.get(i).location).delete();
            }
            try {
                // A where clause of "1" matches every row, so the whole cache table is emptied.
                cacheManager.database.getWritableDatabase().delete("cache", "1", null);
            } catch (Exception e) {
            }
        }

        SharedPreferences.Editor edit = getPreferences().edit();
        // clear removes every key, including the permission flags and fcmToken.
        edit.clear().commit();
    }

    public void setManuallyAskAudioPermissions(boolean manuallyAskAudioPermission) {
        this.manuallyAskAudioPermissions = manuallyAskAudioPermission;
        getPreferences().edit().putBoolean("manuallyAskAudioPemrissions", manuallyAskAudioPermission).commit();
    }

    public void setManuallyAskCameraPermissions(boolean manuallyAskCameraPemrissions) {
        this.manuallyAskCameraPermissions = manuallyAskCameraPemrissions;
        getPreferences().edit().putBoolean("manuallyAskCameraPemrissions", manuallyAskCameraPemrissions).commit();
    }

    public void setManuallyAskForContactsPermission(boolean manuallyAskForContactsPermission) {
        this.manuallyAskForContactsPermission = manuallyAskForContactsPermission;
        getPreferences().edit().putBoolean("manuallyAskForContactsPermission", this.manuallyAskForContactsPermission).commit();
    }

    public void setManuallyAskLocationPermission(boolean manuallyAskLocationPemrission) {
        this.manuallyAskLocationPermission = manuallyAskLocationPemrission;
        getPreferences().edit().putBoolean("manuallyAskLocationPemrission", manuallyAskLocationPemrission).commit();
    }

    public void setManuallyAskStoragePermissions(boolean manuallyAskStoragePermissions) {
        this.manuallyAskStoragePermissions = manuallyAskStoragePermissions;
        getPreferences().edit().putBoolean("manuallyAskStoragePemrissions", manuallyAskStoragePermissions).commit();
    }

    /**
     * Adds request headers from the current state: the app version, the device language, the
     * device identity and, when logged in, the session credentials. Once a deviceId has been
     * saved, only that id is sent; before that, the device uid, brand, model and SDK level are
     * sent instead.
     */
    public void addDeviceInfo(HttpTask httpTask) {
        int version;
        try {
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 marks a version that could not be read; the header is still sent.
            version = -1;
        }
        httpTask.headers.put("gogoVersion", String.valueOf(version));
        String language = Locale.getDefault().getLanguage();
        httpTask.headers.put("language", language);
        if (deviceId != null) {
            httpTask.headers.put("deviceId", deviceId);
        } else {
            String uid = ViewStyler.getDeviceUid(appContext);
            httpTask.headers.put("uid", uid);
            httpTask.headers.put("brand", Build.BRAND);
            httpTask.headers.put("model", Build.MODEL);
            httpTask.headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            httpTask.headers.put("operatingSystem", "1");
        }
        // isLoggedIn guarantees sessionId and token are non-null here, and sessionCounter is
        // non-null after construction or saveSession.
        if (isLoggedIn()) {
            httpTask.headers.put("sessionId", sessionId);
            httpTask.headers.put("token", token);
            httpTask.headers.put("sessionCounter", sessionCounter);
        }
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
        getPreferences().edit().putBoolean("admin", admin).commit();
    }

    public void setAdminLogin(boolean adminLogin) {
        this.adminLogin = adminLogin;
        getPreferences().edit().putBoolean("adminLogin", adminLogin).commit();
    }

    public void setCanPool(boolean canPool) {
        this.canPool = canPool;
        getPreferences().edit().putBoolean("canPool", canPool).commit();
    }

    /**
     * A null country is replaced by a fixed default before storing. The country is kept in
     * CacheManager under "country", not in preferences, which matches what the constructor loads.
     */
    public void setCountry(CountryResponse country) {
        if (country == null) {
            country = new CountryResponse("lb", null, 35.5018, 33.8938);
        }
        this.country = country;
        CacheManager.instance.save("country", country);
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
        getPreferences().edit().putBoolean("driver", driver).commit();
    }

    public void setFcmToken(String fcmToken) {
        // Only a change from an earlier non-null token resets lastFcmUpdate. For example, stored
        // "a" and new "b" sets it to 0, so isFcmTokenStale reports true at its next check. A first
        // token, with none stored, leaves lastFcmUpdate as it is.
        if (this.fcmToken != null && !this.fcmToken.equals(fcmToken)) {
            this.lastFcmUpdate = 0;
            getPreferences().edit().putLong("lastFcmUpdate", lastFcmUpdate).commit();
        }
        this.fcmToken = fcmToken;
        getPreferences().edit().putString("fcmToken", fcmToken).commit();

    }

    public void setVet(boolean vet) {
        this.isVet = vet;
        getPreferences().edit().putBoolean("isVet", vet).commit();
    }

    public void setRating(float rating) {
        this.rating = rating;
        getPreferences().edit().putFloat("rating", this.rating).commit();
    }

    /**
     * Takes a boxed Integer so null can be passed; null leaves the stored value untouched.
     */
    public void setTransportationType(Integer transportationType) {
        if (transportationType == null) return;
        this.transportationType = transportationType;
        getPreferences().edit().putInt("transportationType", transportationType).commit();
    }

    public void setCounts(HashMap<Long, Integer> counts) {
        // Counts go to CacheManager under "count", the key getCounts reads.
        CacheManager.instance.save("count", counts);
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
        getPreferences().edit().putBoolean("isAvailable", isAvailable).commit();
    }

    public void setMaxPoolDeliverySize(int maxPoolDeliverySize) {
        this.maxPoolDeliverySize = maxPoolDeliverySize;
        getPreferences().edit().putInt("maxPoolDeliverySize", maxPoolDeliverySize).commit();
    }

    /**
     * The token is stale only when a deviceId, a session and an fcmToken all exist and the limit
     * has passed since lastFcmUpdate. The limit 4*60*60*1000 = 14,400,000 ms fits in an int before
     * widening to long. With lastFcmUpdate at 0, the difference is the whole epoch time, so the
     * result is true.
     */
    public boolean isFcmTokenStale() {
        if (deviceId != null && isLoggedIn()) {
            if (this.fcmToken != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // the token is sent again once four hours have passed
                if (currentTimeMillis - this.lastFcmUpdate > 4 * 60 * 60 * 1000) {
                    return true;
                }
            }
        }
        return false;
    }
}
