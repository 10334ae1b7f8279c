package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.utils.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SnapshotUploadErrorListener implements Response.ErrorListener {

	final SnapshotUploadStep outer;
	final StepCallback callback;

	SnapshotUploadErrorListener(SnapshotUploadStep outer, StepCallback callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug(this, "MultipartRequest Error: " + error);
		callback.onStepFailed(outer);
	}

}
