/*
 * Thread that runs one Request with a new Apache HttpClient and posts the outcome to a
 * RequestManager.ResponseHandler. run picks HttpPost or HttpGet from the method code. Status 200
 * or 212 counts as success, and only then is the body read. Any exception is mapped to status 400
 * with success set to false. The request id, status, success flag and body go back in a Bundle
 * under fixed keys that the handler reads, and then the client's connections are shut down.
 */
package com.valnetec.http;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class RequestThread extends Thread {

	//callback
	private ResponseCallback 					callback								= null;
	
	private Request								request									= null;
	
	private boolean 							done									= false;
	
	private RequestManager.ResponseHandler 		handler									= null;
	
	private HttpClient client;
	
	public RequestThread(Request request, RequestManager.ResponseHandler h, ResponseCallback callback) {
		this.request = request;
		this.handler = h;
		this.callback = callback;
	}
	
	public final Request getRequest() {
		return request;
	}
	
	public final ResponseCallback getCallback() {
		return callback;
	}
	
	public final boolean isRetryable() {
		return false;
	}
	
	@Override
	public final void run() {
		//create http client
		BasicHttpParams params = new BasicHttpParams();
        // The connect and read timeouts are both 20000 ms, or 20 seconds. A timeout raises an
        // IOException, which is reported as status 400.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        
        client = new DefaultHttpClient(params);
        
        int requestId = request.getRequestId();
        int statusCode = 0;
        boolean success = false;
        String data = "";
        
        try {
	        //execute http request
	        HttpResponse response = null;
	        
	        // A method code other than 1 or 2 leaves response null. The status line read then
	        // throws, and the generic catch reports status 400.
	        switch(request.getMethod()) {
	        case 2:
	        	{
	        		HttpPost post = new HttpPost(request.getUrl());
		        	post.setEntity(request.getEntity());
		        	response = client.execute(post);
	        	}
	        	break;
	        case 1:
	        	{
	        		HttpGet get = new HttpGet(request.getUrl());
		        	response = client.execute(get);
	        	}
	        	break;
	        }
		    
	        //get status code
	        statusCode = response.getStatusLine().getStatusCode();
	        
	        // Any other status counts as failure, for example 404 or 201. In that case the body is
	        // not read and data stays empty.
	        if (200 == statusCode || 212 == statusCode) {
	        	success = true;
	        }
	        
	        HttpLog.debug("http ret status code " + statusCode);
	        
	        if(success) {
	        	 HttpEntity httpEntity = response.getEntity();
	        	 
	        	 if (httpEntity != null) {
		        	 data = EntityUtils.toString(httpEntity);
		        	 HttpLog.debug("http ret " + data);
	        	 }
	        }
        } catch (ClientProtocolException e) {

        	HttpLog.error("http exception " + e.getMessage());
        	statusCode = 400;
        	success = false;
        } catch (IOException e) {

        	HttpLog.error("http exception " + e.getMessage());
        	statusCode = 400;
        	success = false;
        } catch (Exception e) {
        	HttpLog.error("http exception " + e.getMessage());
        	statusCode = 400;
        	success = false;
		}
        
        // These keys must match the ones ResponseHandler.handleMessage reads.
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_ID", requestId);
        bundle.putInt("STATUS_CODE", statusCode);
        bundle.putBoolean("SUCCESS", success);
        bundle.putString("DATA", data);
        
        // Without a handler, the result is dropped and the thread is never removed from
        // RequestManager's running list.
        if (handler != null) {
        	Message msg = new Message();
        	msg.setData(bundle);
        	handler.sendMessage(msg);
        }
        
        client.getConnectionManager().shutdown();
	}
}
