/*
 * Creates issues and sends them to the dispatcher. buildIssue fills a new Issue with default base
 * info, the refreshed location context, freshly collected device state and extra info.
 * dispatchIssue queues a save and enqueues the issue for upload, and deletes its files if either
 * step throws. The async methods run build, submit, feedback and save work on AsyncExecutor. Crash
 * handling builds an issue of type 3 that carries the error; when an appendix file exists, it is
 * attached as the image and the issue is only saved.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.biz.LocationTracker;
import com.bugtags.library.issue.DeviceState;
import com.bugtags.library.issue.Issue;
import com.bugtags.library.issue.IssueContext;
import com.bugtags.library.issue.Snapshot;
import com.bugtags.library.issue.log.CrashHandler;
import com.bugtags.library.issue.log.ErrorInfo;
import com.bugtags.library.utils.AsyncExecutor;
import com.bugtags.library.utils.Logger;
import com.bugtags.library.utils.ResultCallback;

import java.io.File;

public class IssueRelay {

	/**
	 * Optional source of a file to attach to crash issues; null means crash issues carry no image.
	 */
	private CrashHandler.AppendixProvider appendixProvider;
	
	public static IssueRelay getInstance() {
		return RelayHolder.instance;
	}
	
	/** 新建Issue */
	Issue buildIssue(int type) {
		Issue issue = new Issue();
		
		issue.setBaseInfo(IssueDefaults.baseInfo());
		issue.setType(type);
		IssueContext context = LocationTracker.getInstance().getIssueContext();
		context.update();
		issue.setContext(context);
		DeviceState deviceState = new DeviceState();
		deviceState.collect();
		issue.setDeviceState(deviceState);
		
		issue.setExtraInfo(IssueDefaults.extraInfo());
		
		return issue;
	}
	
	/** 提交一个Issue */
	final void dispatchIssue(Issue issue) {
		// Any exception from saving or enqueueing deletes the issue's files; the exception is
		// printed and not rethrown.
		try {
			issue.enqueueSave();
			IssueDispatcher.getInstance().enqueue(issue);
		} catch (Exception e) {
			issue.deleteFiles();
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建一个可以提交的Issue
	 */
	public void buildIssueAsync(int type, ResultCallback callback) {
		AsyncExecutor.execute(new BuildIssueTask(this, type, callback));
	}
	
	/**
	 * 提交一个Issue
	 */
	public void submitAsync(Issue issue) {
		AsyncExecutor.execute(new SubmitIssueTask(this, issue));
	}
	

	public void setAppendixProvider(CrashHandler.AppendixProvider provider) {
		appendixProvider = provider;
	}
	
	/**
	 * 提交一个问题反馈
	 */
	public void submitFeedback(final String issueNotes) {
		// Null notes are logged and dropped; an empty string is still submitted.
		if (issueNotes == null) {
			Logger.debug(this, "Feedback content should not be null!");
		} else {
			AsyncExecutor.execute(new SubmitFeedbackTask(this, issueNotes));
		}
	}
	
	/**
	 * Called by CrashHandler for uncaught exceptions, on the crashing thread.
	 */
	public void handleException(Thread thread, final Throwable ex) {
		try {
			Issue issue = buildIssue(3);
			Logger.debug(this, "mExceptionAppendixHandler:" + appendixProvider);
			boolean hasAppendix = false;
			if (appendixProvider != null) {
				String filePath = appendixProvider.getFilePath();
				Logger.debug(this, "filePath:" + filePath);
				// An appendix is attached only for a non-null path to an existing file; otherwise
				// the issue goes out without an image.
				if (filePath != null && new File(filePath).exists()) {
					Snapshot snapshot = new Snapshot();
					snapshot.setPath(filePath);
					issue.setImage(snapshot);
					hasAppendix = true;
				}
			}
			issue.getLog().setCrashLog(new ErrorInfo(ex));
			
			// With an appendix the issue is only saved here.
			if (hasAppendix) {
				issue.enqueueSave();
			} else {
				dispatchIssue(issue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理一个异常，新建一个Issue
	 */
	public void handleException(final Throwable ex) {
		try {
			Issue issue = buildIssue(3);

			issue.getLog().setCrashLog(new ErrorInfo(ex));

			dispatchIssue(issue);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void saveIssueAsync(Issue issue) {
		AsyncExecutor.execute(new SaveIssueTask(this, issue));
	}
	
	static class RelayHolder {
		/**
		 * Created once, when this holder class is first initialized on the first getInstance call.
		 */
		static final IssueRelay instance = new IssueRelay();
	}
	
}
