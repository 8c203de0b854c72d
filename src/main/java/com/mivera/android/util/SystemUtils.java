/*
 * Static helpers that query the device: external storage state and writability, network
 * connectivity and Wi-Fi routing, host name resolution into a packed int, a random per-install
 * identifier kept in default shared preferences, and the ringtone folder for the running SDK
 * level. The only state is the SDK flags, computed once when the class loads, and the stored
 * identifier.
 */
package com.mivera.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * System utilities
 */
public final class SystemUtils {
    public static final boolean IS_ECLAIR_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    public static final boolean IS_FROYO_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

    public static final String PREF_APP_UNIQUE_ID = "app_unique_id";

    /**
     * The parameter says whether write access is needed. With true, storage must be mounted and
     * the DCIM folder writable. With false, a mounted or read-only mounted volume is enough.
     */
    public static boolean isMediaWritable(boolean write) {
        String state = Environment.getExternalStorageState();
        boolean writable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (write) {
                writable = checkFsWritable();
            } else {
                writable = true;
            }
        } else if (!write && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            writable = true;
        }
        return writable;
    }

    private static boolean checkFsWritable() {
        // Writability is probed through the DCIM folder, which is created with any missing parents
        // when absent, so a call can change the file system.
        String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        File directory = new File(directoryName);
        return (directory.isDirectory() || directory.mkdirs()) && directory.canWrite();
    }
    
    /**
     * Unlike isMediaWritable, this only reads the state string and touches no files, and read-only
     * media counts as unavailable.
     */
    public static boolean quickHasStorage() {
    	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    } 
    
    /** 
     * Checks if the device has Internet access
     */
    public static boolean isOnline(Context context) {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// With no active network this is null, which is reported as offline rather than failing.
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	return (netInfo != null && netInfo.isConnected());
    }
    
    public static boolean isWifiRouteAvailable(Context context, int ip) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A lookupHost result can be passed as ip.
        return conn.requestRouteToHost(ConnectivityManager.TYPE_WIFI, ip);
    } 
    
    public static int lookupHost(String hostname) {
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            // An unresolvable name gives -1 instead of an exception.
            return -1;
        }
        byte[] addrBytes = inetAddress.getAddress();
        return ((addrBytes[3] & 0xff) << 24)
                | ((addrBytes[2] & 0xff) << 16)
                | ((addrBytes[1] & 0xff) << 8)
                |  (addrBytes[0] & 0xff);
    } 
    
    public static String getUniqueId(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String uniqueId = preferences.getString(PREF_APP_UNIQUE_ID, null);
        // The first call generates a UUID and commits it synchronously, so later calls return the
        // same value while the preferences keep it.
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_APP_UNIQUE_ID, uniqueId).commit();
        }
        return uniqueId;
    }

    /**
     * Gets a platform dependent ringtone path
     * 
     * The path returned is the 'root' folder for ringtone storage, not the ringtone file specific path
     * 
     * Before Froyo, ringtones are stored in external_storage/Ringtones;
     * from Froyo on, the public ringtones directory is used
     */
    public static String getRingtonesDirectory(boolean includeTrailingSlash) {
        StringBuilder builder = new StringBuilder();
    	if(!IS_FROYO_OR_LATER) {
    		builder.append(Environment.getExternalStorageDirectory().toString()).append("/Ringtones");
    	} else {
    		builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).toString());
    	}
    	// For example, on Froyo or later with true, the result is the public ringtones path
    	// followed by '/'.
    	if(includeTrailingSlash) {
    		builder.append('/');
    	}
    	return builder.toString();
    }
}
