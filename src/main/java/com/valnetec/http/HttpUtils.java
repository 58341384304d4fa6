/*
 * Two helpers: an MD5 hex digest of a string's UTF-8 bytes, and conversion of a string-keyed map
 * to a JSONObject with URL-encoded keys and string values.
 */
package com.valnetec.http;

import com.valnetec.analyse.AnalyseLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Returns an empty string when MD5 is unavailable.
	 */
	public static String md5(String base) throws NoSuchAlgorithmException,
	UnsupportedEncodingException {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			AnalyseLog.error("md5 exception " + e.getMessage()); 
			return "";
		}
		
		byte[] bytes = base.getBytes("UTF-8");
		byte[] result = digest.digest(bytes);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; ++i) {
			// Masking maps the signed byte to 0-255, and a leading zero keeps two digits per byte.
			// For example, byte -1 becomes 255, written "ff", and byte 10 is written "0a".
			int val = result[i] & 0xff;
			if (val < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(val));
		}
		return sb.toString();
	}
	
	/**
	 * Map To Json, URL-encoding the keys and the string values.
	 */
	public static synchronized JSONObject mapToJsonObject(Map<String, Object> map) {
		JSONObject obj = new JSONObject();
		
		// An entry that fails to encode is logged and left out, while the other entries still go
		// in.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			
			String key = entry.getKey();
			Object value = entry.getValue();
			
			try {
				
				if(value instanceof String) {
					obj.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode((String)value, "UTF-8"));
				}
				else {
					// Non-string values are stored as they are; only their key is encoded.
					obj.put(URLEncoder.encode(key, "UTF-8"), value);
				}
				
			}catch(Exception e) {
				AnalyseLog.warn("mapToJsonObj error, " + e.getMessage());
			}
		}
		
		return obj;
	}
}
