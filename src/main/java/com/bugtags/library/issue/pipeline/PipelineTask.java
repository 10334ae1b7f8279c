/*
 * A pipeline task supplies its next step and hears each step's start, finish or failure.
 */
package com.bugtags.library.issue.pipeline;

public interface PipelineTask {
    PipelineStep nextStep();

    void startStep(PipelineStep step);

    void finishStep(PipelineStep step);

    void failStep(PipelineStep step);
}
