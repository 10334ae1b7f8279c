/*
 * Turns any network failure of the issue submit request into a failed-step callback for its
 * IssueSubmitStep, after logging the error. Unlike some server error codes, a network failure does
 * not delete the issue's local files.
 */
package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.utils.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class IssueSubmitErrorListener implements Response.ErrorListener {
	
	final IssueSubmitStep step;
	final StepCallback callback;
	
	IssueSubmitErrorListener(IssueSubmitStep step, StepCallback callback) {
		this.step = step;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug(this, "In onErrorResponse: " + error);
		callback.onStepFailed(step);
	}
	
}
