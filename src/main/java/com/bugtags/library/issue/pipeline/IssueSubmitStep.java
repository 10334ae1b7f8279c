/*
 * Pipeline step that POSTs the whole issue to /issues/, serialized by assembleJson into a form
 * parameter named issue, with response caching off. The outcome arrives later through the response
 * and error listeners, which report to the callback passed to execute.
 */
package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.network.CacheRequest;
import com.bugtags.library.network.CacheRequestBuilder;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.network.JsonCacheRequest;
import com.android.volley.Request;

public class IssueSubmitStep extends PipelineStep {

	public IssueSubmitStep(PipelineTask task) {
		super(task);
	}

	@Override
	public void execute(StepCallback callback) {
		// The step's task must be an Issue; any other PipelineTask causes a ClassCastException
		// here.
		Issue issue = (Issue)getTask();
		CacheRequest request = new CacheRequestBuilder()
				.setPath("/issues/")
				.setMethod(Request.Method.POST)
				.build();

		JsonCacheRequest jsonRequest = new JsonCacheRequest(request, 
				new IssueSubmitResponseListener(this, callback, issue), 
				new IssueSubmitErrorListener(this, callback));
		jsonRequest.setShouldCache(false);
		jsonRequest.addParam("issue", issue.assembleJson());
		CachedHttp.addToQueue(jsonRequest);
	}

}
