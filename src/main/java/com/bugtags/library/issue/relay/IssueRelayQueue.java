package com.bugtags.library.issue.relay;

import com.bugtags.library.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

// Writes an issue's JSON to its store file, one writer at a time.
public class IssueRelayQueue {

    public static synchronized void enqueue(String json, String storeFile) {
        try {
            FileOutputStream out = new FileOutputStream(storeFile);
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.log("IssueRelayQueue", "save failed: " + storeFile + ": " + e);
        }
    }
}
