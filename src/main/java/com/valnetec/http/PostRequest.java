/*
 * Subclass of GetRequest that changes the method code to 2 and carries a byte body. RequestThread
 * sends the body as the entity of an HttpPost.
 */
package com.valnetec.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class PostRequest extends GetRequest {

	private byte[]					body									=	null;
	
	public PostRequest(String url, byte[] data) {
		super(url);
		body = data;
	}
	
	@Override
	public final int getMethod() {
		return 2;
	}
	
	@Override
	public final HttpEntity getEntity() {
		
		ByteArrayEntity entity = null;
		
		// A null body gives a null entity, so the POST is sent without a body.
		if (body != null) {
			try {
				entity = new ByteArrayEntity(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return entity;
	}
}
