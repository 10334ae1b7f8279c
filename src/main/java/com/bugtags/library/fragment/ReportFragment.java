/*
 * The screenshot path comes in the file_path argument, which BugtagsActivity fills from its intent
 * extras, and the view shows that file. onConfirm asks IssueRelay to build an issue
 * asynchronously. The callback attaches the image and the description and submits the issue, and
 * the activity finishes without waiting. onCancel deletes the file, then finishes.
 */
package com.bugtags.library.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bugtags.library.R;
import com.bugtags.library.base.BaseFragment;
import com.bugtags.library.issue.Issue;
import com.bugtags.library.issue.Snapshot;
import com.bugtags.library.issue.relay.IssueRelay;
import com.bugtags.library.utils.ResultCallback;

import java.io.File;

// The screenshot and a description; confirming submits them as an issue.
public class ReportFragment extends BaseFragment {
    private EditText desText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.btg_fragment_report, container, false);
        ImageView capturedImage = (ImageView) view.findViewById(R.id.capturedImage);
        // decodeFile returns null for a missing or unreadable file, which leaves the image empty.
        capturedImage.setImageBitmap(BitmapFactory.decodeFile(getFilePath()));
        desText = (EditText) view.findViewById(R.id.desText);
        return view;
    }

    private String getFilePath() {
        return getArguments().getString("file_path");
    }

    @Override
    public void onConfirm() {
        // Read now because the callback may run after the activity and its views are gone.
        final String path = getFilePath();
        final String description = desText.getText().toString().trim();
        IssueRelay.getInstance().buildIssueAsync(1, new ResultCallback() {
            @Override
            public void onResult(Object source, Object result) {
                // The result must be an Issue and the source an IssueRelay, or the casts throw.
                Issue issue = (Issue) result;
                Snapshot snapshot = new Snapshot();
                snapshot.setPath(path);
                issue.setImage(snapshot);
                issue.setDescription(description);
                ((IssueRelay) source).submitAsync(issue);
            }
        });
        // Finishes at once; the build and submit carry on without this screen, and the file is
        // kept for the snapshot.
        getActivity().finish();
    }

    @Override
    public void onCancel() {
        // No issue will refer to the screenshot, so it is deleted before the activity finishes.
        new File(getFilePath()).delete();
        super.onCancel();
    }
}
