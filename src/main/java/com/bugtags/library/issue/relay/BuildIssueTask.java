/*
 * Runnable that builds an issue of the given type on whichever thread runs it. It then passes the
 * owning relay and the new issue to the callback, if one was given.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.utils.Logger;
import com.bugtags.library.utils.ResultCallback;

class BuildIssueTask implements Runnable {
	
	final IssueRelay owner;
	final int type;
	final ResultCallback callback;
	
	BuildIssueTask(IssueRelay owner, int type, ResultCallback callback) {
		this.owner = owner;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void run() {
		Issue issue = owner.buildIssue(type);
		Logger.debug(this, "build issue async succeed:" + issue);
		if (callback != null) {
			callback.onResult(owner, issue);
		}
	}
	
}
