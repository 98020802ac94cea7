/*
 * A single shared instance looks up an h task through the object in field i by url and listener.
 * It copies tag, delay, priority, flags, storage and a d handler onto that task, then passes it to
 * a(task, async) from the superclass. Every overload funnels into one worker that fills in
 * defaults. The public entry points fix taskId at 3. Four volatile counters are zeroed by c(), and
 * g and h hold the raw bytes and the result of transforming them.
 */
package com.igexin.b.a.b;

import java.util.concurrent.TimeUnit;

public final class f extends com.igexin.b.a.d.g {
	public static boolean f;

	/**
	 * Created on the first call to a(); i() clears it so the next call makes a new one.
	 */
	static f a_4;

	public volatile long b;
	public volatile long c;
	public volatile long d;
	public volatile long e;

	public com.igexin.b.a.d.a.b<String, Integer, e, h> i;
	public byte[] g;
	public byte[] h;

	public static f a() {
		if (a_4 == null) {
			a_4 = new f();
		}

		return a_4;
	}

	
	/**
	 * These overloads set defaults: async false, pri -1, delay -1, flags 0, storage and aic null.
	 * Each one overrides only the argument it takes.
	 */
	private h a(String url, int taskId, e listener) {
		return a(url, taskId, listener, null, false, -1, -1, (byte) 0, null, null);
	}

	
	private h a(String url, int taskId, e listener, Object tag, byte flags) {
		return a(url, taskId, listener, tag, false, -1, -1, flags, null, null);
	}

	
	private h a(String url, int taskId, e listener, Object tag, int pri) {
		return a(url, taskId, listener, tag, false, pri, -1, (byte) 0, null, null);
	}

	
	private h a(String url, int taskId, e listener, Object tag, long delay) {
		return a(url, taskId, listener, tag, false, -1, delay, (byte) 0, null, null);
	}

	
	private h a(String url, int taskId, e listener, Object tag, com.igexin.b.a.d.a.d aic) {
		return a(url, taskId, listener, tag, false, -1, -1, (byte) 0, null, aic);
	}

	
	private h a(String url, int taskId, e listener, Object tag,
                            Object storage) {
		return a(url, taskId, listener, tag, false, -1, -1, (byte) 0, storage, null);
	}

	
	private h a(String url, int taskId, e listener, Object tag,
			boolean async, int pri, long delay, byte flags, Object storage, com.igexin.b.a.d.a.d aic) {
		// Adds abId 0 and a null abHandler, so no ab handler is attached.
		return a(url, taskId, listener, tag, async, pri, delay, flags, storage, aic, 0, null);
	}

	
	private h a(String url, int taskId, e listener, Object tag,
			boolean async, int pri, long delay, byte flags, Object storage, com.igexin.b.a.d.a.d aic,
			int abId, com.igexin.b.a.d.a.g abHandler) {

		// The result is null when i is unset, when no task is found, or when the task's p()
		// returns true.
		h task = null;
		if(this.i != null) {
			task = this.i.a(url, listener);
		}

		if (task != null && !task.p()) {
			if (abHandler != null) {
				// The ab handler is attached only when one is given; abId alone has no effect.
				task.a(abId, abHandler);
			}
			a(task, tag, async, pri, delay, flags, storage, aic);
		} else {
			task = null;
		}

		return task;
	}

	
	private void a(com.igexin.b.a.d.a.b<String, Integer, e, h> cache) {
		this.i = cache;
	}

	
	private void a(byte[] data) {
		g = data;
		h = com.igexin.b.b.a.a(data);
		if(h != null) {
			new String(h);
		}
	}

	
	/**
	 * delay is interpreted as milliseconds. The boolean comes from the superclass's a(task,
	 * async), but the worker above ignores it.
	 */
	private boolean a(h task, Object tag, boolean async, int pri,
			long delay, byte flags, Object storage, com.igexin.b.a.d.a.d aic) {
		task.d_3 = tag;
		task.a(delay, TimeUnit.MILLISECONDS);
		task.B = pri;
		task.a(flags);
		task.G = storage;
		task.a(aic);
		return a(task, async);
	}

	
	public static void c() {
		// This reads a_4 directly, so a() must have created the instance first or this throws.
		a_4.d = 0;
		a_4.e = 0;
		a_4.b = 0;
		a_4.c = 0;
	}

	private byte[] g() {
		return g;
	}

	private byte[] h() {
		return h;
	}

	private static void i() {
		a_4 = null;
	}

	/**
	 * Synchronous variant: async false. The five-argument a and b() pass true.
	 */
	public final h a(String url, e listener, Object tag) {
		return a(url, 3, listener, tag, false, -1, -1, (byte) 0, null, null);
	}

	public final h a(String url, e listener, Object tag, int abId,
                                        com.igexin.b.a.d.a.g abHandler) {
		return a(url, 3, listener, tag, true, -1, -1, (byte) 0, null, null,
				abId, abHandler);
	}

	
	/**
	 * For example, b(url, l, tag) becomes a(url, 3, l, tag, true, -1, -1, 0, null, null).
	 */
	public final h b(String url, e listener, Object tag) {
		return a(url, 3, listener, tag, true, -1, -1, (byte) 0, null, null);
	}

	public final void b() {
		e();
	}
}
