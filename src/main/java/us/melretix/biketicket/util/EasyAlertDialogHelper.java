/*
 * Builds a two-button AlertDialog once, in the constructor, and shows it on each call to show. The
 * OK button calls the listener's doOkAction and the cancel button calls its doCancelAction.
 */
package us.melretix.biketicket.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EasyAlertDialogHelper {

    /**
     * Receives only the two button presses; when the dialog is cancelable, dismissing it with back
     * or an outside touch calls neither method.
     */
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    private final AlertDialog.Builder builder;

    public EasyAlertDialogHelper(Context context, String title, String message, String okText, String cancelText,
                                 boolean cancelable, final OnDialogActionListener listener) {
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doOkAction();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancelAction();
                    }
                });
    }

    public void show() {
        // AlertDialog.Builder.show creates a new dialog on each call, so calling it twice stacks
        // two dialogs.
        builder.show();
    }
}
