/*
 * Makes itself the process-wide default uncaught-exception handler while at least one IssueRelay
 * is registered, and chains to whatever handler was there before. On a crash it prints the
 * exception in the usual JVM format, hands it to every registered relay, then passes it to the
 * previous handler. When the last relay unregisters, the previous handler is put back.
 */
package com.bugtags.library.issue.log;

import com.bugtags.library.issue.relay.IssueRelay;

import java.util.WeakHashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	
	/** 附件处理类接口，用于处理崩溃日志的一些附件 */
	public static interface AppendixProvider {
		
		/**
		 * 返回附件文件的路径
		 */
		public String getFilePath() ;
		
	}
	
	
	private Thread.UncaughtExceptionHandler previousHandler;
	
	/**
	 * Used as a weak set: a relay can be garbage-collected without unregistering, and the Boolean
	 * values only mark presence.
	 */
	WeakHashMap<IssueRelay, Boolean> listeners = new WeakHashMap<IssueRelay, Boolean>();
	
	public CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
		this.previousHandler = previousHandler;
	}
	
	public static void register(IssueRelay relay) {
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		CrashHandler ourHandler = null;
		// An installed CrashHandler is reused, so repeated registration does not stack handlers;
		// registering the same relay twice keeps a single entry.
		if (currentHandler instanceof CrashHandler) {
			ourHandler = (CrashHandler) currentHandler;
		} else {
			ourHandler = new CrashHandler(currentHandler);
			Thread.setDefaultUncaughtExceptionHandler(ourHandler);
		}
		ourHandler.listeners.put(relay, true);
	}

	public static void unregister(IssueRelay relay) {
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (currentHandler instanceof CrashHandler) {
			CrashHandler ourHandler = (CrashHandler) currentHandler;
			ourHandler.listeners.remove(relay);
			// With no relays left, the handler that was in place before the first registration is
			// restored.
			if (ourHandler.listeners.size() == 0) {
				Thread.setDefaultUncaughtExceptionHandler(ourHandler.previousHandler);
			}
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.err.printf("Exception in thread \"%s\" ", thread.getName());  //resemble Java behavior
		ex.printStackTrace(System.err);
	    for (IssueRelay relay : listeners.keySet()) {
	    	relay.handleException(thread, ex);
	    }
		// Forwarding keeps the previous handler's behaviour once the relays have recorded the
		// crash.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
	
}
