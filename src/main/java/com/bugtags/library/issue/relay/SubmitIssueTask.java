/*
 * A Runnable that hands an already built issue to the owner's dispatchIssue, so dispatch runs on
 * the executing thread.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.Issue;

class SubmitIssueTask implements Runnable {
    final IssueRelay owner;
    final Issue issue;

    SubmitIssueTask(IssueRelay owner, Issue issue) {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public void run() {
        owner.dispatchIssue(issue);
    }
}
