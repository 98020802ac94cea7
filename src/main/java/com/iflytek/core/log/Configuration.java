/*
 * Holds logging settings: a global debug switch, one debug flag per log priority, file storage,
 * default tag, log-file expiry and log directory. The shared instance from defaut() is changed in
 * place by the fluent setters, and clone gives a separate copy whose flag array is copied element
 * by element.
 */
package com.iflytek.core.log;

import android.util.Log;

import java.io.File;

public class Configuration implements Cloneable {

	/**
	 * Indexed by priority minus Log.VERBOSE, so VERBOSE (2) maps to 0 and ASSERT (7) to 5; a
	 * priority outside 2..7 throws ArrayIndexOutOfBoundsException.
	 */
	boolean[] prioritDebugList = { true, true, true , true , true,true }; 
	boolean debug = true;
	boolean storage = true;
	String tag = Configuration.class.getSimpleName();
	long expiredTime = DEFAULT_EXPIRED_TIME;
	File logFilePath;

	private static final Configuration sInstance = new Configuration();
	/**
	 * Seven days in milliseconds, 604,800,000; as a compile-time constant it is already set when
	 * sInstance above is constructed.
	 */
	private static final long DEFAULT_EXPIRED_TIME = 7 * 24 * 60 * 60 * 1000;

	private Configuration() {
		super();
	}

	public static Configuration defaut() {
		return sInstance;
	}

	public Configuration debug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public Configuration debug(int priority, boolean debug) {
		prioritDebugList[priority - Log.VERBOSE] = debug;
		return this;
	}

	public boolean debug(int priority) {
		return prioritDebugList[priority - Log.VERBOSE];
	}

	public Configuration storage(boolean storage) {
		this.storage = storage;
		return this;
	}

	public Configuration tag(String tag) {
		this.tag = tag;
		return this;
	}

	public Configuration expiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
		return this;
	}

	public Configuration logFilePath(File logFilePath) {
		this.logFilePath = logFilePath;
		return this;
	}

	@Override
	public Configuration clone() {
		Configuration configuration = new Configuration();
		configuration.debug = this.debug;
		configuration.storage = this.storage;
		configuration.tag = this.tag;
		configuration.expiredTime = this.expiredTime;
		configuration.logFilePath = this.logFilePath;
		for(int i = 0 ; i < prioritDebugList.length ; ++i){
			configuration.prioritDebugList[i] = this.prioritDebugList[i];
		}
		return configuration;
	}
	
}
