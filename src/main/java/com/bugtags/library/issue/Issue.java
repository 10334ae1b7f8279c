/*
 * Represents one issue report: its identity, type, environment, collected logs, description,
 * optional snapshot and upload status, plus the path of the file that holds it on disk. writeTo
 * turns the issue into JSON through IssueJsonWriter, and assembleJson caches that text.
 * enqueueSave hands the text and the store path to IssueRelayQueue, while loadFromFile and
 * readFields rebuild an issue from the same JSON. As a pipeline task it picks its next upload or
 * submit step from its type and status. Its start, finish and fail callbacks update the status,
 * save again, and delete the files once submission succeeds.
 */
package com.bugtags.library.issue;

import android.text.TextUtils;

import com.bugtags.library.issue.pipeline.IssueSubmitStep;
import com.bugtags.library.issue.pipeline.PipelineTask;
import com.bugtags.library.issue.pipeline.PipelineStep;
import com.bugtags.library.issue.pipeline.SnapshotUploadStep;
import com.bugtags.library.issue.relay.IssueRelayQueue;
import com.bugtags.library.issue.relay.RelayManager;
import com.bugtags.library.utils.FileUtil;
import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.UUID;

public class Issue implements JsonWritable, PipelineTask {
    protected String     uuid;
    protected int        type;
    protected IssueLog   log;
    protected IssueEnv   env;
    protected String     description ="";
    protected Snapshot   image;
    // 1: started, 2: failed, 3: submitted
    protected int        status;
    /**
     * Set when the status changes, and forces assembleJson to rebuild instead of returning
     * cachedJson.
     */
    protected boolean    dirty;
    /**
     * Last JSON text produced by assembleJson, reused while nothing marks it stale.
     */
    protected String     cachedJson;
    /**
     * Path of the file this issue's JSON is saved to and later deleted from.
     */
    protected String storeFile = "";

    /**
     * Logs are collected here, so a new Issue captures them as they stand at construction, and the
     * store file name is derived from the freshly generated uuid.
     */
    public Issue() {
        uuid = UUID.randomUUID().toString();
        storeFile = RelayManager.newStoreFile(uuid);
        env = new IssueEnv();
        log = new IssueLog();
        log.collectLogs();
    }

    public void setBaseInfo(JsonData baseInfo) {
        env.setBaseInfo(baseInfo);
    }

    public void setContext(IssueContext context) {
        env.setContext(context);
    }

    public void setDeviceState(DeviceState deviceState) {
        env.setDeviceState(deviceState);
    }

    public void setExtraInfo(JsonData extraInfo) {
        env.setExtraInfo(extraInfo);
    }

    public Issue setType(int type) {
        this.type = type;
        return this;
    }

    public Issue setEnv(IssueEnv env) {
        this.env = env;
        return this;
    }

    public Issue setLog(IssueLog log) {
        this.log = log;
        return this;
    }

    public Issue loadFromFile(File file) {
        // Set before reading so the log line names the file; readFields below replaces it with the
        // path stored inside the JSON.
        this.storeFile = file.getAbsolutePath();
        Logger.log(this, "deserialize:" + storeFile);
        String raw = "";
        try {
            raw = FileUtil.readString(storeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read error is only printed and parsing goes on with the empty string; any parse result
        // without entries throws instead of yielding a blank issue.
        JsonData json = JsonData.parse(raw);
        if (json.size() == 0) {
            throw new RuntimeException("deserialize error");
        }
        readFields(json);
        return this;
    }

    public Issue setDescription(String description) {
        this.description = description;
        return this;
    }

    public IssueLog getLog() {
        return log;
    }

    public void setImage(Snapshot image) {
        this.image = image;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Snapshot getImage() {
        return image;
    }

    public Issue setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public void setStatus(int status) {
        // Only a real change marks the issue dirty: 1 to 2 does, 1 to 1 does not.
        if (status != this.status) {
            this.setDirty(true);
        }
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStoreFile(String storeFile) {
        this.storeFile = storeFile;
    }

    public void enqueueSave() {
        // Goes through assembleJson, so an up-to-date cache is written without encoding again.
        IssueRelayQueue.enqueue(assembleJson(), storeFile);
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        writer.beginObject();
        writer.key("env").write(env);
        writer.key("uuid").value(uuid);
        writer.key("type").value(type);
        writer.key("des").value(description);

        // The log and image keys are left out when null; readFields treats a missing or empty
        // image object as no image.
        if (log != null) {
            writer.key("log").write(log);
        }

        if (image != null) {
            writer.key("image").write(image);
        }

        // These client-side keys let readFields restore the store path and upload status from a
        // saved file.
        writer.key("x-client-issue-store-file").value(storeFile);
        writer.key("x-client-issue-upload-status").value(status);
        writer.endObject();
    }

    public void deleteFiles() {
        // 1. delete image
        if (image != null) {
            String path = image.getPath();
            if (!TextUtils.isEmpty(path)) {
                Logger.log(this, " Deleting issue image file: file path: " + path);
                // The delete result is not checked, so a missing image file does not stop the
                // issue file from being removed.
                new File(path).delete();
            }
        }

        // 2. delete issue
        if (storeFile == null) {
            Logger.log(this, " Error deleting issue file: file path == null");
            return;
        }
        Logger.log(this, " Deleting issue file: file path: " + storeFile);
        new File(storeFile).delete();
    }


    public String assembleJson() {
        Logger.log(this, "Try assemble, status: " + status);
        Logger.log(this, "Try assemble, exist cache: " + (cachedJson != null));
        // Only setStatus and the image's own dirty flag trigger a rebuild; other setters leave an
        // existing cache as is.
        if (cachedJson == null || shouldReassemble()) {
            // recreate json string
            StringWriter writer = new StringWriter();
            IssueJsonWriter issueJson = new IssueJsonWriter(writer);
            try {
                issueJson.write(this);
                issueJson.close();
                cachedJson = writer.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // The empty string is cached and returned again until a rebuild condition holds.
                cachedJson = "";
            }
        }

        return cachedJson;
    }

    @Override
    public PipelineStep nextStep() {
        Logger.log(this, "In nextJob status: " + status + " mType :" + type);
        // Worked cases: type 2 with status 0 gets IssueSubmitStep; type 1 with status 0 and an
        // uploadable image gets SnapshotUploadStep first; any type with status 2 or 3 gets null,
        // which ends the task.
        if (type != 1 && type != 3) {
            if (status != 3 && status != 2) {
                return new IssueSubmitStep(this);
            }
        } else if (status != 3 && status != 2) {
            // types 1 and 3 upload a pending image before the issue is submitted
            return image != null && image.isUploadable() ? new SnapshotUploadStep(this, image)
                    : new IssueSubmitStep(this);
        }
        return null;
    }

    public boolean shouldReassemble() {
        // && binds tighter than ||, so this reads (image dirty) or (issue dirty); with a null
        // image only the issue's own flag counts.
        return image != null && image.isDirty() || dirty;
    }

    public void readFields(JsonData json) {
        if (json != null) {
            // Every field, env and log included, is replaced from the JSON, while a null json
            // leaves the issue untouched.
            this.description = json.getString("des");
            this.uuid = json.getString("uuid");
            this.type = json.getInt("type");
            this.env = new IssueEnv();
            this.env.readFields(json.getJson("env"));
            this.log = new IssueLog();
            this.log.readFields(json.getJson("log"));

            if (json.getJson("image").size() > 0) {
                this.image = new Snapshot();
                this.image.readFields(json.getJson("image"));
            } else {
                this.image = null;
            }

            this.storeFile = json.getString("x-client-issue-store-file");
            this.status = json.getInt("x-client-issue-upload-status");
        }
    }

    @Override
    public void startStep(PipelineStep step) {
        // Both step kinds mark the issue started (status 1) and save it, so the stored copy shows
        // the work as under way.
        if (step instanceof SnapshotUploadStep || step instanceof IssueSubmitStep) {
            setStatus(1);
            enqueueSave();
        }
    }

    @Override
    public void finishStep(PipelineStep step) {
        Logger.log(this, "In jobDone, job " + step);
        if (step instanceof SnapshotUploadStep) {
            SnapshotUploadStep snapshotUploadStep = (SnapshotUploadStep) step;
            Snapshot snapshot = snapshotUploadStep.getSnapshot();
            // Records the key returned by the upload on the snapshot and clears its dirty flag
            // before saving.
            snapshot.setKey(snapshotUploadStep.getKey());
            snapshot.setDirty(false);
            enqueueSave();
        } else if (step instanceof IssueSubmitStep) {
            // Success sets status 3 and removes both the image and the store file instead of
            // saving.
            setStatus(3);
            deleteFiles();
        }
    }

    @Override
    public void failStep(PipelineStep step) {
        // Any failure sets status 2, which makes nextStep return null, and the issue is saved with
        // that status.
        setStatus(2);
        if (step instanceof SnapshotUploadStep) {
            SnapshotUploadStep uploadStep = (SnapshotUploadStep) step;
            int resultCode = uploadStep.getResultCode();
            // 100201: the image file to upload no longer exists
            if (100201 == resultCode) {
                Logger.log(this, "remove image file because it not exist");
                // Dropping the snapshot lets the saved issue be written without the missing image.
                setImage(null);
            }
        }
        enqueueSave();
    }
}
