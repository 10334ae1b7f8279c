/*
 * Shows the gender array from resources as a dialog list. Choosing one sends which + 1 to the
 * account update API under the user's token, with a progress dialog open. Success saves the
 * returned user locally and shows the chosen label; failure shows the server's message.
 */
package us.melretix.biketicket.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.User;

/** Picks the gender (1 male, 2 female) and saves it. */
class GenderClickListener implements View.OnClickListener {

    private final ProfileActivity activity;
    private final User user;

    GenderClickListener(ProfileActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        final String[] genders = activity.getResources().getStringArray(R.array.gender);
        new AlertDialog.Builder(activity).setItems(genders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                activity.showProgressDialog("");
                // The code is the list index plus one: item 0 sends "1" and item 1 sends "2". So
                // the resource array's order must be male, then female.
                AccountAPI.update(user.api_token, AccountAPI.UserType.sex, String.valueOf(which + 1), new RestResponseHandler(activity) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        activity.dismissProgressDialog();
                        // The saved user comes from the server's answer, not from the user passed
                        // to the constructor.
                        activity.mLocalUser.save(new Gson().fromJson(response, User.class));
                        activity.textGender.setText(genders[which]);
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        activity.dismissProgressDialog();
                        activity.showErrorToast(response);
                    }
                });
            }
        }).show();
    }
}
