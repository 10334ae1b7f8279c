/*
 * Reports any network failure of a snapshot upload as a failed step after logging it; the step's
 * key and result code are left unchanged.
 */
package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.utils.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SnapshotUploadErrorListener implements Response.ErrorListener {

	final SnapshotUploadStep step;
	final StepCallback callback;

	SnapshotUploadErrorListener(SnapshotUploadStep step, StepCallback callback) {
		this.step = step;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug(this, "MultipartRequest Error: " + error);
		callback.onStepFailed(step);
	}

}
