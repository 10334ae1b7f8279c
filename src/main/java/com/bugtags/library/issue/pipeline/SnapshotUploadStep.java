/*
 * Uploads one snapshot file of an issue as a multipart POST to /files/upload, with the text field
 * type set to snapshot. The response listener writes the returned key or the error code into this
 * step's package-private fields. Callers read these through getKey and getResultCode once the
 * callback has fired.
 */
package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.issue.Snapshot;
import com.bugtags.library.network.CacheRequest;
import com.bugtags.library.network.CacheRequestBuilder;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.network.MultipartCacheRequest;
import com.android.volley.Request;

import java.io.File;

public class SnapshotUploadStep extends PipelineStep {
	private Snapshot snapshot;
	/**
	 * Null until a reply with ret 0 supplies the server's key for the uploaded file.
	 */
	String key;
	/**
	 * Stays 0 unless the server returns a nonzero ret.
	 */
	int resultCode;
	
	public SnapshotUploadStep(Issue task, Snapshot snapshot) {
		super(task);
		this.snapshot = snapshot;
	}
	
	public String getKey() {
		return key;
	}
	
	@Override
	public void execute(StepCallback callback) {
		// If the step is already marked done, no request is sent and the callback is never
		// invoked.
		if (!isDone()) {
			CacheRequest request = new CacheRequestBuilder()
					.setPath("/files/upload")
					.setMethod(Request.Method.POST)
					.build();

			MultipartCacheRequest multiPartRequest = 
					new MultipartCacheRequest(request, 
							new SnapshotUploadResponseListener(this, callback),
							new SnapshotUploadErrorListener(this, callback));
			multiPartRequest.setShouldCache(false);
			multiPartRequest.addText("type", "snapshot");
			// The file is built from the snapshot's path; this method does not check that the file
			// exists.
			multiPartRequest.addFile("file", new File(snapshot.getPath()));
			CachedHttp.addToQueue(multiPartRequest);
		}
	}

	public Snapshot getSnapshot() {
		return snapshot;
	}

	public int getResultCode() {
		return resultCode;
	}
	
}
