/*
 * Shows a two-item dialog and starts the matching activity for a result. Item 0 launches the
 * camera, with its output set to Gravatar.png in an app folder on external storage, under request
 * code 5. The other item opens the gallery picker under request code 0. ProfileActivity's result
 * handling must match those codes.
 */
package us.melretix.biketicket.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/** A new avatar from the camera (cropped on its return, 5) or from the gallery (0). */
class AvatarClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    AvatarClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/us.melretix.biketicket/");
                    // The folder must exist before the camera can write the file; mkdirs does
                    // nothing when it already exists.
                    dir.mkdirs();
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "Gravatar.png"))), 5);
                } else {
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
                }
            }
        }).show();
    }
}
