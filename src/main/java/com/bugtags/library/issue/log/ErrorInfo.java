/*
 * Captures a Throwable's class name, message and printed stack trace as strings. writeTo writes
 * them as a JSON object under the keys name, reason and stack, and readFrom reads back the same
 * three keys.
 */
package com.bugtags.library.issue.log;

import com.bugtags.library.issue.IssueJsonWriter;
import com.bugtags.library.issue.JsonWritable;
import com.bugtags.library.utils.JsonData;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorInfo implements JsonWritable {
	private String exceptionName = "";
	private String reason = "";
	private String stack = "";
	
	public ErrorInfo() {}
	
	public ErrorInfo(Throwable e) {
		String reason = e.getMessage();
		String name = e.getClass().getName();
		// A throwable with no message uses its class name as the reason; for example, new
		// NullPointerException() gives the reason "java.lang.NullPointerException".
		if (reason == null) {
			reason = name;
		}
		this.exceptionName = name;
		this.reason = reason;
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		// The printed trace includes any "Caused by" sections, so the stored stack covers the
		// whole cause chain.
		e.printStackTrace(pWriter);
		this.stack = sWriter.toString();
	}

	@Override
	public void writeTo(IssueJsonWriter writer) throws IOException {
		writer.beginObject();
		writer.name("name").value(exceptionName);
		writer.name("reason").value(reason);
		writer.name("stack").value(stack);
		writer.endObject();
	}

	public void readFrom(JsonData errorJson) {
		exceptionName = errorJson.getString("name");
		reason = errorJson.getString("reason");
		stack = errorJson.getString("stack");
	}

}
