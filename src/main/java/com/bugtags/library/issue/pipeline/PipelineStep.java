/*
 * Base class for one unit of work in a task's pipeline. It holds its owning task and a done flag,
 * runs through execute, and reports the outcome through StepCallback; StepListener is told when a
 * step starts.
 */
package com.bugtags.library.issue.pipeline;

public abstract class PipelineStep {
	/**
	 * Set from outside; SnapshotUploadStep sends nothing when this is already true.
	 */
	private boolean done;
	private PipelineTask task;

	public PipelineStep(PipelineTask task) {
		this.task = task;
	}

	public abstract void execute(StepCallback callback);

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isDone() {
		return done;
	}

	public PipelineTask getTask() {
		return task;
	}

	public interface StepCallback {
		/** 成功回调 */
		public void onStepSucceeded(PipelineStep step);
		/** 失败回调 */
		public void onStepFailed(PipelineStep step);
	}

	public interface StepListener {
		/** 开始回调 */
		public void onStepStart(PipelineStep step);
	}


}
