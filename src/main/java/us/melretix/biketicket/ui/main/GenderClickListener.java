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

    private final ProfileActivity a;
    private final User user;

    GenderClickListener(ProfileActivity a, User user) {
        this.a = a;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        final String[] genders = a.getResources().getStringArray(R.array.gender);
        new AlertDialog.Builder(a).setItems(genders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                a.showProgressDialog("");
                AccountAPI.update(user.api_token, AccountAPI.UserType.sex, String.valueOf(which + 1), new RestResponseHandler(a) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        a.dismissProgressDialog();
                        a.mLocalUser.save(new Gson().fromJson(response, User.class));
                        a.textGender.setText(genders[which]);
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        a.dismissProgressDialog();
                        a.showErrorToast(response);
                    }
                });
            }
        }).show();
    }
}
