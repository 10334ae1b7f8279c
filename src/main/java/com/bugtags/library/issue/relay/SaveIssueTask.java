/*
 * A Runnable that calls the issue's enqueueSave when run, so the save happens on whichever thread
 * executes it.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.Issue;

class SaveIssueTask implements Runnable {
    final IssueRelay owner;
    final Issue issue;

    SaveIssueTask(IssueRelay owner, Issue issue) {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public void run() {
        issue.enqueueSave();
    }
}
