/*
 * Base for HTTP requests. Each request takes an id from RequestIdGenerator at construction, and
 * that id matches replies to threads.
 */
package com.valnetec.http;

import org.apache.http.HttpEntity;

public abstract class Request {
	
	private int 				requestId								= 	RequestIdGenerator.next();
	
	public final int getRequestId() {
		return requestId;
	}
	
	public abstract String getUrl();
	public abstract int getMethod();
	public abstract HttpEntity getEntity();
	
}
