/*
 * The finish button or a confirm broadcast calls onConfirm, which checks the fields and sends
 * LoginRequest with this fragment as both result and error listener. A successful reply saves the
 * access token and the user and passes the avatar URL to BugtagsService. It then finishes the
 * activity. A reply with ret equal to CAPTCHA_NEEDED shows the captcha row and loads its image,
 * and any other outcome shows a failure toast.
 */
package com.bugtags.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.base.BaseFragment;
import com.bugtags.library.biz.LocationTracker;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.rest.LoginRequest;
import com.bugtags.library.utils.JsonData;

// A tester logs in; the server may ask for a captcha.
public class LoginFragment extends BaseFragment implements View.OnClickListener,
        Response.Listener<JsonData>, Response.ErrorListener {
    private EditText usernameText;
    private EditText passwordText;
    private EditText captchaText;
    /**
     * Row holding the captcha field and image; it is made visible when the server answers
     * CAPTCHA_NEEDED.
     */
    private View captchaView;
    private ImageView captchaImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.btg_fragment_login, container, false);
        usernameText = (EditText) view.findViewById(R.id.usernameText);
        passwordText = (EditText) view.findViewById(R.id.passwordText);
        captchaText = (EditText) view.findViewById(R.id.captchaText);
        captchaView = view.findViewById(R.id.captchaView);
        captchaImage = (ImageView) view.findViewById(R.id.captchaImage);
        // Both buttons share this fragment as listener, and onClick tells them apart by id.
        view.findViewById(R.id.finishButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any id other than finishButton cancels, and BaseFragment.onCancel finishes the activity.
        if (v.getId() == R.id.finishButton) {
            onConfirm();
        } else {
            onCancel();
        }
    }

    @Override
    public void onConfirm() {
        // The username is trimmed, so one made only of spaces counts as empty; the password is
        // taken as typed, spaces included.
        String username = usernameText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (username.length() == 0) {
            toast(R.string.btg_login_username_empty);
        } else if (password.length() == 0) {
            toast(R.string.btg_login_password_empty);
        } else {
            // Captcha text, trimmed, is sent even while the captcha row is hidden.
            LoginRequest.send(username, password, captchaText.getText().toString().trim(), this, this);
        }
    }

    @Override
    public void onResponse(JsonData response) {
        // The reply can arrive after the fragment has left its activity; getActivity is then null
        // and the reply is ignored.
        if (getActivity() == null) {
            return;
        }
        JsonData data = response.getJson("data");
        // Success needs ret present and equal to 0 plus a non-empty access_token; ret 0 with an
        // empty token is not success.
        if (response.has("ret") && response.getInt("ret") == 0 && data.getString("access_token").length() > 0) {
            JsonData user = data.getJson("user");
            // Token first, then the user info and the avatar; the activity finishes only after the
            // toast is shown.
            SdkConfig.saveAccessToken(data.getString("access_token"));
            LocationTracker.getInstance().setUserInfo(user);
            Intent intent = new Intent(getActivity(), BugtagsService.class);
            intent.putExtra("start_type", 100);
            // Start type 100 hands the user's avatar URL to the floating button.
            intent.putExtra("url", user.getString("avatar"));
            getActivity().startService(intent);
            toast(R.string.btg_login_succeed);
            getActivity().finish();
        } else if (response.getInt("ret") == LoginRequest.CAPTCHA_NEEDED) {
            captchaView.setVisibility(View.VISIBLE);
            // The user reads the loaded image, types the captcha and confirms again, which sends
            // it with the next request.
            CachedHttp.loadImage(captchaImage, LoginRequest.captchaUrl());
            toast(R.string.btg_login_captcha_needed);
        } else {
            toast(R.string.btg_login_failed);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The same detached check as in onResponse: an error after the activity has gone shows
        // nothing.
        if (getActivity() != null) {
            toast(R.string.btg_login_failed);
        }
    }

    /**
     * Uses getActivity as the context, so the reply paths check it first.
     */
    private void toast(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
