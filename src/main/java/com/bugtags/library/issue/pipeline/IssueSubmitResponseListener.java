/*
 * Interprets the server's reply to an issue submission. A ret of 0 reports success; a missing ret
 * or any other value reports failure. For four specific codes it also deletes the issue's local
 * files, so only those replies discard the saved issue.
 */
package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.Logger;
import com.android.volley.Response;

class IssueSubmitResponseListener implements Response.Listener<JsonData> {
	
	final IssueSubmitStep step;
	final StepCallback callback;
	final Issue issue;
	
	IssueSubmitResponseListener(IssueSubmitStep step, StepCallback callback, Issue issue) {
		this.step = step;
		this.callback = callback;
		this.issue = issue;
	}

	@Override
	public void onResponse(JsonData response) {
		Logger.debug(this, "In onResponse: " + response);
		// A reply with no ret field counts as a failure and keeps the files.
		if (response.has("ret")) {
			int code = response.getInt("ret");
			if (code == 0) {
				callback.onStepSucceeded(step);
			} else if (code == 100401 ||
					code == 100505 ||
					code == 100301 ||
					code == 100303) {
				// For these codes the local issue is removed.
				callback.onStepFailed(step);
				// The failure callback runs, and may already start the next queued task, before
				// these files are deleted.
				Logger.debug(this, "ERROR_CREATE_REPEAT Remove: call " + callback);
				issue.deleteFiles();
			} else {
				// Other codes fail the step and keep the local issue.
				callback.onStepFailed(step);
			}
		} else {
			callback.onStepFailed(step);
		}
	}
	
}
