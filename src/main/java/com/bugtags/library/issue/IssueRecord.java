package com.bugtags.library.issue;

import android.text.TextUtils;

import com.bugtags.library.issue.pipeline.IssueSubmitStep;
import com.bugtags.library.issue.pipeline.JobHandler;
import com.bugtags.library.issue.pipeline.PipelineStep;
import com.bugtags.library.issue.pipeline.SnapshotUploadStep;
import com.bugtags.library.issue.relay.IssueRelayQueue;
import com.bugtags.library.utils.DebugLog;
import com.bugtags.library.utils.FileUtil;
import com.bugtags.library.utils.JsonBundle;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

public class IssueRecord implements JsonWritable, JobHandler {
    protected String     uuid;
    protected int        type;
    protected IssueLog   log;
    protected IssueEnv   env;
    protected String     description ="";
    protected IssueImage image;
    // 1: started, 2: failed, 3: submitted
    protected int        status;
    protected boolean    dirty;
    protected String     cachedJson;
    protected String storeFile = "";

    public IssueRecord setType(int mType) {
        this.type = mType;
        return this;
    }

    public IssueRecord setEnv(IssueEnv env) {
        this.env = env;
        return this;
    }

    public IssueRecord setLog(IssueLog log) {
        this.log = log;
        return this;
    }

    public IssueRecord loadFromFile(File file) {
        this.storeFile = file.getAbsolutePath();
        DebugLog.log(this, "deserialize:" + storeFile);
        String raw = "";
        try {
            raw = FileUtil.readString(storeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonBundle json = JsonBundle.parse(raw);
        if (json.length() == 0) {
            throw new RuntimeException("deserialize error");
        }
        readFields(json);
        return this;
    }

    public IssueRecord setDescription(String description) {
        this.description = description;
        return this;
    }

    public IssueLog getLog() {
        return log;
    }

    public void setImage(IssueImage image) {
        this.image = image;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public IssueImage getImage() {
        return image;
    }

    public IssueRecord setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public void setStatus(int status) {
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
        IssueRelayQueue.enqueue(assembleJson(), storeFile);
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        writer.beginObject();
        writer.key("env").write(env);
        writer.key("uuid").value(uuid);
        writer.key("type").value(type);
        writer.key("des").value(description);

        if (log != null) {
            writer.key("log").write(log);
        }

        if (image != null) {
            writer.key("image").write(image);
        }

        writer.key("x-client-issue-store-file").value(storeFile);
        writer.key("x-client-issue-upload-status").value(status);
        writer.endObject();
    }

    public void deleteFiles() {
        // 1. delete image
        if (image != null) {
            String path = image.getPath();
            if (!TextUtils.isEmpty(path)) {
                DebugLog.log(this, " Deleting issue image file: file path: " + path);
                new File(path).delete();
            }
        }

        // 2. delete issue
        if (storeFile == null) {
            DebugLog.log(this, " Error deleting issue file: file path == null");
            return;
        }
        DebugLog.log(this, " Deleting issue file: file path: " + storeFile);
        new File(storeFile).delete();
    }


    public String assembleJson() {
        DebugLog.log(this, "Try assemble, status: " + status);
        DebugLog.log(this, "Try assemble, exist cache: " + cachedJson);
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
                cachedJson = "";
            }
        }

        return cachedJson;
    }

    @Override
    public PipelineStep nextJob() {
        DebugLog.log(this, "In nextJob status: " + status + " mType :" + type);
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
        return image != null && image.isDirty() || dirty;
    }

    public void readFields(JsonBundle json) {
        if (json != null) {
            this.description = json.getString("des");
            this.uuid = json.getString("uuid");
            this.type = json.getInt("type");
            this.env = new IssueEnv();
            this.env.readFields(json.getBundle("env"));
            this.log = new IssueLog();
            this.log.readFields(json.getBundle("log"));

            if (json.getBundle("image").length() > 0) {
                this.image = new IssueImage();
                this.image.readFields(json.getBundle("image"));
            } else {
                this.image = null;
            }

            this.storeFile = json.getString("x-client-issue-store-file");
            this.status = json.getInt("x-client-issue-upload-status");
        }
    }

    @Override
    public void onJobStarted(PipelineStep step) {
        if (step instanceof SnapshotUploadStep || step instanceof IssueSubmitStep) {
            setStatus(1);
            enqueueSave();
        }
    }

    @Override
    public void onJobDone(PipelineStep job) {
        DebugLog.log(this, "In jobDone, job " + job);
        if (job instanceof SnapshotUploadStep) {
            SnapshotUploadStep snapshotUploadStep = (SnapshotUploadStep) job;
            IssueImage ss = snapshotUploadStep.getSnapshot();
            ss.setKey(snapshotUploadStep.getKey());
            ss.setDirty(false);
            enqueueSave();
        } else if (job instanceof IssueSubmitStep) {
            setStatus(3);
            deleteFiles();
        }
    }

    @Override
    public void onJobFailed(PipelineStep job) {
        setStatus(2);
        if (job instanceof SnapshotUploadStep) {
            SnapshotUploadStep jo = (SnapshotUploadStep) job;
            int rc = jo.getResultCode();
            // 100201: the image file to upload no longer exists
            if (100201 == rc) {
                DebugLog.log(this, "remove image file because it not exist");
                setImage(null);
            }
        }
        enqueueSave();
    }
}
