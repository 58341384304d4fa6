/*
 * Hands out ids from 1 to 10000; the ids repeat after 10000 calls.
 */
package com.valnetec.http;

public final class RequestIdGenerator {
	
	private static int counter = 1;
	private static int maxId = 10000;
	
	public static int next() {
		
		counter++;
		// On the first call, counter becomes 2, so the id returned is 3.
		return (counter % maxId + 1);
	}
}
