/*
 * Runs a Braintree card payment round trip in two button steps. The token button fetches a client
 * token from the payment server and enables the pay button. The pay button sets up Braintree with
 * that token, tokenizes a fixed card and posts the resulting nonce to the payment-methods
 * endpoint. A nonce that comes back through onActivityResult with REQUEST_CODE takes the same
 * path. Outcomes are only logged or shown as toasts.
 */
package us.melretix.biketicket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.braintreepayments.api.Braintree;
import com.braintreepayments.api.models.CardBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class TestPay extends BaseActivity {
    private static final String CLIENT_TOKEN_FROM_SERVER = "https://pay.service.example/api/v1/braintree/client_token.json?key=YOUR_API_KEY";
    private static final String payment_url = "https://pay.service.example/api/v1/braintree/payment_methods.json?key=YOUR_API_KEY";
    /**
     * Shared static client for the token request; postNonceToServer creates its own client for
     * each post.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Request code that onActivityResult checks before reading a nonce.
     */
    private static int REQUEST_CODE=100;

    @ViewInject(R.id.btnToken)
    Button btnToken;


    @ViewInject(R.id.btnPay)
    Button btnPay;

    /**
     * Empty until getToken succeeds; Braintree.setup gets whatever this holds when pay is tapped.
     */
    String token = "";

    /**
     * On success it stores the token, enables pay and relabels the token button. A response
     * without a "token" key throws JSONException, which is only printed, so the button states stay
     * as they were.
     */
    final void getToken() {
        client.get(CLIENT_TOKEN_FROM_SERVER, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    token = response.getString("token");
                    BikeLog.d("bike.debug", token);
                    btnPay.setEnabled(true);
                    btnToken.setText("token已经获取");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure shows a toast, and the error body is logged only when the server sent
                // JSON.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(TestPay.this, "token 获取出错了", Toast.LENGTH_LONG).show();

                if(errorResponse!=null)
                {
                    BikeLog.d("bike.debug",errorResponse.toString());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE)
        {
            if(resultCode == RESULT_OK)
            {
                // Reads the nonce from the drop-in extra only for RESULT_OK; other result codes
                // are ignored.
                String paymentMethodNonce = data.getStringExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                postNonceToServer(paymentMethodNonce);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pay);
        ViewUtils.inject(this);

        btnToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToken();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setup finishes asynchronously. The nonce listener is added before tokenize so
                // the nonce that tokenize produces reaches postNonceToServer.
                Braintree.setup(TestPay.this, token, new Braintree.BraintreeSetupFinishedListener() {
                    @Override
                    public void onBraintreeSetupFinished(boolean setupSuccessful, Braintree braintree, String errorMessage, Exception exception) {
                        // If setup fails, Braintree's error message is shown and nothing is
                        // tokenized.
                        if (!setupSuccessful) {
                            Toast.makeText(TestPay.this, errorMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                        braintree.addListener(new Braintree.PaymentMethodNonceListener() {
                            @Override
                            public void onPaymentMethodNonce(String paymentMethodNonce) {
                                postNonceToServer(paymentMethodNonce);
                            }
                        });

                        // Card number and expiry are fixed values; no user input is read.
                        CardBuilder cardBuilder = new CardBuilder()
                                .cardNumber("3566002020360505")
                                .expirationDate("09/2018");
                        braintree.tokenize(cardBuilder);
                    }
                });
            }
        });

    }


    /**
     * Sends the nonce as the form field payment_method_nonce. The reply, or the JSON error body
     * when one exists, is only logged.
     */
    void postNonceToServer(final String paymentMethodNonce) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("payment_method_nonce", paymentMethodNonce);
        client.post(payment_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                BikeLog.d("bike.debug", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    BikeLog.d("bike.debug", errorResponse.toString());
                }
            }
        });
    }


}
