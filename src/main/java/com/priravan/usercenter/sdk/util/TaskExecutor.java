/*
 * Creates each shared executor lazily under the class lock, so concurrent first calls get the same
 * instance. getExecutor and getInstance are other names for the cached pool. createExecutor,
 * unlike the rest, returns a new executor on every call, and nothing here shuts any of them down.
 */
package com.priravan.usercenter.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executors of the SDK, created on first use.
 */
public final class TaskExecutor {

	private static ExecutorService cachedThreadPool;
	private static ExecutorService singleThreadExecutor;
	private static ExecutorService noticeExecutor;
	private static ExecutorService messageExecutor;

	private TaskExecutor() {
	}

	/** A new single-thread executor for one owner (AnzhiUserCenter's own queue). */
	public static ExecutorService createExecutor() {
		return Executors.newSingleThreadExecutor();
	}

	/** The shared pool for short network jobs. */
	public static synchronized ExecutorService getCachedThreadPool() {
		// synchronized makes the null check and the assignment one step; without it, two threads
		// could each build a pool.
		if (cachedThreadPool == null) {
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}

	public static ExecutorService getExecutor() {
		return getCachedThreadPool();
	}

	public static Executor getInstance() {
		return getCachedThreadPool();
	}

	/** One job at a time, in order. */
	public static synchronized ExecutorService getSingleThreadExecutor() {
		// Jobs queued here run one after another on a single thread, in the order they were
		// submitted.
		if (singleThreadExecutor == null) {
			singleThreadExecutor = Executors.newSingleThreadExecutor();
		}
		return singleThreadExecutor;
	}

	/**
	 * Notices and messages each get their own single thread, so a slow job of one kind does not
	 * delay the other, while each kind still runs in order.
	 */
	public static synchronized Executor getNoticeExecutor() {
		if (noticeExecutor == null) {
			noticeExecutor = Executors.newSingleThreadExecutor();
		}
		return noticeExecutor;
	}

	public static synchronized Executor getMessageExecutor() {
		if (messageExecutor == null) {
			messageExecutor = Executors.newSingleThreadExecutor();
		}
		return messageExecutor;
	}
}
