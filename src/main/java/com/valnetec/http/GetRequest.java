/*
 * GET request that keeps the URL given at construction and has no body. It reports method code 1,
 * which RequestThread runs as an HttpGet.
 */
package com.valnetec.http;

import java.util.Map;

import org.apache.http.HttpEntity;

public class GetRequest extends Request {
	private String					url										=	null;
	private Map<String, Object> 	params									=	null;
	
	public GetRequest(String url) {
		this.url = url;
	}
	
	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public HttpEntity getEntity() {
		return null;
	}
}
