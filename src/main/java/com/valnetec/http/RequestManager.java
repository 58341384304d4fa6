/*
 * Singleton that runs each submitted request on its own RequestThread. At most five threads run at
 * once, and the rest are queued in submission order. When a thread finishes, its ResponseHandler
 * removes it from the running list by request id, starts the oldest pending thread, and calls
 * onSuccess with the body or onFailure.
 */
package com.valnetec.http;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public final class RequestManager {
	
	private static RequestManager instance			=	null;
	
	private List<RequestThread> pendingRequests 	= 	new ArrayList<RequestThread>();
	private List<RequestThread> runningRequests 	= 	new ArrayList<RequestThread>();

	private int 				maxConcurrent		=	5;
	
	public static synchronized RequestManager getInstance() {
		if(instance == null) {
			instance = new RequestManager();
		}
		
		return instance;
	}
	
	RequestManager() {}
	
	/**
	 * The handler uses the submitting thread's looper, so callbacks run on that thread. A thread
	 * without a looper falls back to the main looper.
	 */
	private ResponseHandler createHandler() {
		Looper myLooper = Looper.myLooper();
        if (myLooper == null){
        	myLooper = Looper.getMainLooper();
            HttpLog.debug("the looper is null, use mainLoop");
        }
        
        return new ResponseHandler(myLooper);
	}
	
	/**
	 * Returns null when no running thread has the id, for example when the id was already removed.
	 */
	protected final RequestThread  removeRunningRequest(int requestId) {
		synchronized(this) {
			RequestThread ret = null;
			
			for(int i = 0; i < runningRequests.size(); i++) {
				RequestThread t = runningRequests.get(i);
				
				if (t != null && t.getRequest().getRequestId() == requestId) {
					runningRequests.remove(i);
					ret = t;
					break;
				}
			}
			
			return ret;
		}
	}
	
	public final synchronized void submit(Request request, ResponseCallback callback) {
		
		if (runningRequests.size() < maxConcurrent) {
			
			synchronized(this) {
				//create a new request thread
				RequestThread t = new RequestThread(request, createHandler(), callback);
				runningRequests.add(t);
				t.start();
			}
		} else {
			
			// A queued thread is created now but does not start until startNextPending takes it.
			synchronized(request) {
				
				//create a new request thread
				RequestThread t = new RequestThread(request, createHandler(), callback);
				pendingRequests.add(t);
			}
		}
	}
	
	
	/**
	 * Starts at most one pending thread per call. A null entry is dropped without starting
	 * anything.
	 */
	protected final void startNextPending() {
		synchronized(this) {
			int pendingNum = pendingRequests.size();
			int runningNum = runningRequests.size();
			
			if (pendingNum > 0 && runningNum < maxConcurrent) {
				RequestThread t = pendingRequests.get(0);
				if (t != null) {
					runningRequests.add(t);
					t.start();
				}
				
				pendingRequests.remove(0);
			}
		}
	}
	
	//handler begin
	@SuppressLint("HandlerLeak")
	public final class ResponseHandler extends Handler {

		private RequestManager manager;
		
		public ResponseHandler(Looper looper) {
            super(looper);
            manager = RequestManager.this;
        }
		
		@Override
        public final void handleMessage(Message message) {
			Bundle b = message.getData();
			int requestId = b.getInt("REQUEST_ID");
			// The id comes from the Bundle that RequestThread sends. A missing key reads as 0,
			// which matches no thread.
			RequestThread t = manager.removeRunningRequest(requestId);
			
			if (t != null) {
				//if retry
				if(t.isRetryable()) {
					manager.startNextPending();
				}
				
				Request r = t.getRequest();
				
				// Each finished thread frees one slot, which lets one queued thread start here.
				manager.startNextPending();
				
				if (r != null) {
					ResponseCallback callback = t.getCallback();
					
					if (callback != null) {
						int statusCode = b.getInt("STATUS_CODE");
						boolean success = b.getBoolean("SUCCESS");
						
						if (success) {
							
							String data = b.getString("DATA");

							t.getCallback().onSuccess(data);
							
						} else {
							t.getCallback().onFailure();
						}
					}
				}
			}
		}
	}
	//handler end
	
}
