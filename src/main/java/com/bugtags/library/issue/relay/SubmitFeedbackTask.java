/*
 * When run, asks the owner to build an issue of kind 2, sets the notes as its description and has
 * the owner dispatch it.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.Issue;

class SubmitFeedbackTask implements Runnable {
    final IssueRelay owner;
    final String notes;

    SubmitFeedbackTask(IssueRelay owner, String notes) {
        this.owner = owner;
        this.notes = notes;
    }

    @Override
    public void run() {
        Issue issue = owner.buildIssue(2);
        issue.setDescription(notes);
        owner.dispatchIssue(issue);
    }
}
