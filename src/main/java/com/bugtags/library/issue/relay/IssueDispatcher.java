/*
 * Process-wide dispatcher that runs pipeline tasks taken from a FIFO queue. dispatchStep asks a
 * task for its next step, marks it started, notifies the listener, and executes it with this
 * dispatcher as the callback. After a snapshot upload succeeds, the same task goes on to its next
 * step. After an issue submit succeeds or any step fails, the next queued task is taken. The
 * outside callback hears of each outcome before dispatching continues.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.pipeline.IssueSubmitStep;
import com.bugtags.library.issue.pipeline.PipelineStep;
import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.issue.pipeline.PipelineStep.StepListener;
import com.bugtags.library.issue.pipeline.PipelineTask;
import com.bugtags.library.issue.pipeline.SnapshotUploadStep;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class IssueDispatcher implements StepCallback {
	
	/**
	 * Raw deque of PipelineTask objects; tasks are added at the tail and taken from the head.
	 */
	private BlockingDeque queue = new LinkedBlockingDeque();

	private StepCallback stepCallback;
	
	private StepListener stepListener;
	
	public static IssueDispatcher getInstance() {
		return DispatcherHolder.instance;
	}
	
	private void dispatchNext() {
		if (queue.size() > 0) {
			PipelineTask next = (PipelineTask) queue.removeFirst();
			// Each call takes only the head task; the rest wait for a later step outcome or
			// enqueue.
			dispatchStep(next);
		}
	}
	
	private void dispatchStep(PipelineTask task) {
		PipelineStep nextStep = task.nextStep();
		// When the task has no step left, nothing runs, and no other task is taken from the queue
		// here.
		if (nextStep != null) {
			task.startStep(nextStep);
			if (stepListener != null) {
				stepListener.onStepStart(nextStep);
			}
			nextStep.execute(this);
 		}
	}
	
	public void setCallback(StepCallback callback) {
		this.stepCallback = callback;
	}
	
	public void setListener(StepListener listener) {
		this.stepListener = listener;
	}
	
	public void enqueue(PipelineTask task) {
		try {
			queue.putLast(task);
			// enqueue calls dispatchNext itself, so the head task starts at once, even while a
			// step of another task is still waiting for its reply.
			dispatchNext();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStepSucceeded(PipelineStep step) {
		// A successful upload keeps the same task going, so its remaining steps, such as the issue
		// submit, run next.
		if (step instanceof SnapshotUploadStep) {
			PipelineTask task = step.getTask();
			task.finishStep(step);
			if (stepCallback != null) {
				stepCallback.onStepSucceeded(step);
			}
			dispatchStep(task);
		} else if (step instanceof IssueSubmitStep) {
			step.getTask().finishStep(step);
			if (stepCallback != null) {
				stepCallback.onStepSucceeded(step);
			}
			dispatchNext();
		}
	}
	
	@Override
	public void onStepFailed(PipelineStep step) {
		// Only these two step types are marked failed on their task; any other step type still
		// reaches the outside callback and advances the queue.
		if (step instanceof SnapshotUploadStep || step instanceof IssueSubmitStep) {
			PipelineTask task = step.getTask();
			task.failStep(step);
		}
		if (stepCallback != null) {
			stepCallback.onStepFailed(step);
		}
		dispatchNext();
	}
	
	/**
	 * The instance is created once, when this holder class is first initialized on the first
	 * getInstance call.
	 */
	static class DispatcherHolder {
		static final IssueDispatcher instance = new IssueDispatcher();
	}
	
}
