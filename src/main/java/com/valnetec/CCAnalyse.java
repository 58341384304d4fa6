/*
 * Static facade that passes each call straight to AnalyseAgent, except setDebugMode, which goes to
 * AnalyseLog. The init methods set the agent up. The event methods go through
 * AnalyseAgent.getInstance().
 */
package com.valnetec;

import android.app.Activity;
import android.content.Context;

import com.valnetec.analyse.AnalyseAgent;
import com.valnetec.analyse.AnalyseLog;

import java.util.Map;

public class CCAnalyse {
		
	public static void init(Activity context, String url, String name){
		AnalyseAgent.init(context, url, name);
	}
	
	public static void init(Activity context){
		AnalyseAgent.init(context);
	}
	
	/**
	 * Takes a plain Context, where the other init methods require an Activity.
	 */
	public static void initContext(Context context, String url, String name){
		AnalyseAgent.initContext(context, url, name);
	}
	
	public static void onPause(Activity context){
		AnalyseAgent.onPause(context);
	}
	
	public static void onResume(Activity context){
		AnalyseAgent.onResume(context);
	}
	
	/**
	 * The overloads that take a map fill AnalyseAgent's second argument with an empty string. The
	 * overloads without a map use AnalyseAgent's shorter signatures.
	 */
	public static void onEvent(String eventId, Map<String, Object> maps, boolean onlyOnce){
		AnalyseAgent.getInstance().onEvent(eventId, "", maps, onlyOnce);
	}
	
	public static void onEventBegin(String eventId, Map<String, Object> maps, boolean onlyOnce){
		AnalyseAgent.getInstance().onEventBegin(eventId, "", maps, onlyOnce);
	}
	
	public static void onEventEnd(String eventId){
		AnalyseAgent.getInstance().onEventEnd(eventId);
	}
	
	public static void onEvent(String eventId, boolean onlyOnce){
		AnalyseAgent.getInstance().onEvent(eventId, onlyOnce);
	}
	
	public static void onEventBegin(String eventId, boolean onlyOnce){
		AnalyseAgent.getInstance().onEventBegin(eventId, onlyOnce);
	}
	
	public static void onEventDuration(String eventId, Map<String, Object> maps, long duration, boolean onlyOnce){
		AnalyseAgent.getInstance().onEventDuration(eventId, "", maps, duration, onlyOnce);
	}
	
	public static void onEventDuration(String eventId, long duration, boolean onlyOnce){
		AnalyseAgent.getInstance().onEventDuration(eventId, duration, onlyOnce);
	}
	
	public static void setDebugMode(boolean debug){
		AnalyseLog.setDebugMode(debug);
	}
	/**
	 * Returns AnalyseAgent's own init state; nothing in this class records init calls.
	 */
	public static boolean isInit(){
		return AnalyseAgent.isInit();
	}
}
