/*
 * setup must run before newStoreFile or start, since both read issueDir. newStoreFile names each
 * file after the issue's uuid, and start loads every file in the folder and hands it to the
 * dispatcher.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.utils.Logger;

import java.io.File;

// Keeps the issues that are not submitted yet, one file each, and sends them again at start.
public class RelayManager {
    private static File issueDir;

    public static void setup(File rootDir) {
        issueDir = new File(rootDir, "issues");
        issueDir.mkdirs();
    }

    public static String newStoreFile(String uuid) {
        return new File(issueDir, uuid + ".json").getAbsolutePath();
    }

    public static void start() {
        File[] files = issueDir.listFiles();
        // listFiles returns null when the folder is missing or can't be listed, and then nothing
        // is resent.
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                Issue issue = new Issue().loadFromFile(file);
                // Status 2 is set back to 0 before the issue is queued again.
                if (issue.getStatus() == 2) {
                    issue.setStatus(0);
                }
                IssueDispatcher.getInstance().enqueue(issue);
            } catch (RuntimeException e) {
                Logger.log("RelayManager", "skip unreadable issue " + file + ": " + e);
            }
        }
    }
}
