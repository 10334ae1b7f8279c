/*
 * Reads the upload reply. On ret 0 it stores the server's file key in the step; on any other ret
 * it stores that value as the step's result code. Success is then decided by whether a key is
 * present.
 */
package com.bugtags.library.issue.pipeline;

import android.text.TextUtils;

import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.Logger;
import com.android.volley.Response;

class SnapshotUploadResponseListener implements Response.Listener<JsonData> {
	
	final SnapshotUploadStep step;
	final StepCallback callback;
	
	SnapshotUploadResponseListener(SnapshotUploadStep step, StepCallback callback) {
		this.step = step;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(JsonData response) {
		Logger.debug(this, "MultipartRequest Succeed: " + response);
		if (response.has("ret")) {
			if (response.getInt("ret") == 0) {
				JsonData data = response.getJson("data");
				step.key = data.getString("key");
			} else {
				step.resultCode = response.getInt("ret");
			}
		}
		// Success depends on the key, not on ret: a ret 0 reply with an empty key still fails, and
		// a key stored by an earlier reply would make a later failing reply count as success.
		if (!TextUtils.isEmpty(step.key)) {
			callback.onStepSucceeded(step);
		} else {
			callback.onStepFailed(step);
		}
	}
	
}
