/*
 * Wraps one SharedPreferences file for typed string, boolean and int settings. The single-argument
 * constructor and getInstance use the private "anzhi_sdkcfg" file, which MessageStore reads for
 * its cache path. Each getter falls back to the caller's default when no preferences are held.
 */
package com.priravan.usercenter.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该类为本地存储(默认为preference)的操作类
 *
 *
 * */
public class SdkConfigStore {

	private static SdkConfigStore instance;

	private SharedPreferences prefs;
	private String prefsName;

	public SdkConfigStore(Context ctx,String name,int mode){
		this.prefs = ctx.getSharedPreferences(name, mode);
		this.prefsName = name;
	}

	public SdkConfigStore(Context ctx){
		this(ctx, "anzhi_sdkcfg", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the shared instance built from the first Context passed; contexts given on later
	 * calls are ignored.
	 */
	public static SdkConfigStore getInstance(Context ctx){
		if (instance == null) {
			instance = new SdkConfigStore(ctx);
		}
		return instance;
	}
 /**
	 * 该方法为存入String类型的值
	 *
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value) {
		if (prefs != null) {
			// commit writes synchronously before returning; its success flag is not passed back.
			prefs.edit().putString(key, value).commit();
		}
	}

	/**
	 * 该方法为获得存入的String类型的值
	 *
	 * @param key
	 * @param defValue
	 * @return value
	 */
	public String getString(String key, String defValue) {
		return prefs != null ? prefs.getString(key, defValue) : defValue;
	}

	/**
	 *该方法为存入boolean类型的值
	 * @param key
	 * @param value
	 * */
	public void putBoolean(String key, boolean value) {
		if(prefs !=null){
				prefs.edit().putBoolean(key, value).commit();
			}
	}


	/**
	 * 该方法获得存入的Boolean类型的值
	 *
	 * @param key
	 * @param defValue
	 * @return value
	 */
	public boolean getBoolean(String key, boolean defValue) {
		// A null key returns the default without reading preferences; getString passes its key
		// through unchecked.
		return prefs != null && key != null ? prefs.getBoolean(key, defValue) : defValue;
	}
	/**
	 * 该方法为获取int类型数据的设置
	 * */
	public int getInt(String key,int defValue){
		return prefs != null && key != null ? prefs.getInt(key, defValue) : defValue;
	}


	/** 
	 * 该方法为存入int类型的值
	 * @param key
	 * @param value
	 * */
	public void putInt(String key,int value){
		if(prefs !=null){
				prefs.edit().putInt(key, value).commit();
				
			}	
	}
	

	/**
	 * clear all  preference
	 */
	public void clear() {
		// Removes every key in this preferences file, including ones not written through this
		// class.
		if(prefs != null && prefsName != null){
			prefs.edit().clear().commit();	
		}
	}
}
