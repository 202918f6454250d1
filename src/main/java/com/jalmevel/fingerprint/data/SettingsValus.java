/*
 * Stores and reads boolean and int settings in the private shared-preferences file named "data".
 * Each method opens that file again from the given Context, so a value set under a key is what the
 * matching getter returns for that key.
 */
package com.jalmevel.fingerprint.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsValus {
	public static void setValusBoolean(Context context,String key,boolean valus){
		SharedPreferences preferences=context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean(key, valus);
		// commit writes synchronously before returning, so a getter called right afterwards
		// already sees the new value.
		editor.commit();
	}
	
	/**
	 * defaultValue is returned only when the key is absent.
	 */
	public static boolean getValusBoolean(Context context,String key,boolean defaultValue){
		SharedPreferences preferences=context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}
	
	public static void setValusInt(Context context,String key,int valus){
		SharedPreferences preferences=context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putInt(key, valus);
		editor.commit();
	}
	
	public static int getValusInt(Context context,String key,int defaultValue){
		SharedPreferences preferences=context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return preferences.getInt(key, defaultValue);
	}
}
