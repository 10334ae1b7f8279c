/*
 * Implemented by objects that serialize themselves through an IssueJsonWriter.
 */
package com.bugtags.library.issue;

import java.io.IOException;

public interface JsonWritable {
    void writeTo(IssueJsonWriter writer) throws IOException;
}
