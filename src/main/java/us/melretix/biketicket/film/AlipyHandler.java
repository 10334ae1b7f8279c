/*
 * Turns payment SDK results, delivered as Messages, into feedback on the owning
 * OrderPaymentActivity. A pay-flag message carries a raw result string that PayResult splits into
 * info and status. A "9000" status toasts, then after two seconds opens the ticket detail for the
 * static order's out_id and finishes the activity. Any other status only shows a toast, and a
 * check-flag message toasts its payload.
 */
package us.melretix.biketicket.film;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import us.melretix.biketicket.model.PayResult;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;

@SuppressLint("HandlerLeak")
class AlipyHandler extends Handler {
    /**
     * Screen whose progress dialog, local user and static order the handler acts on; the reference
     * is held for as long as messages for this handler are queued.
     */
    final OrderPaymentActivity activity;

    AlipyHandler(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unused")
    @Override
    public void handleMessage(Message msg) {
        // msg.what is matched against the two flag constants from OrderPaymentActivity; any other
        // value is ignored.
        switch (msg.what) {
            case OrderPaymentActivity.SDK_PAY_FLAG: {
                // msg.obj must be a String here; any other payload type throws ClassCastException
                // before the dialog is dismissed.
                PayResult payResult = new PayResult((String) msg.obj);

                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // Dismissed before branching, so the dialog closes for success, pending and
                // cancelled results alike.
                activity.dismissProgressDialog();

                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    // new Handler() binds to the looper delivering this message; the 2000 ms delay
                    // keeps the success toast visible before navigation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissProgressDialog();
                            Intent intent = new Intent(activity, MyFilmTicketDetailActivity.class);
                            intent.putExtra("id", OrderPaymentActivity.order.out_id);
                            intent.putExtra("delay_to_load", true);
                            activity.startActivity(intent);
                            activity.mLocalUser.setCancellation(true);
                            // finish() after startActivity so the ticket detail replaces this
                            // screen in the back stack.
                            activity.finish();
                        }
                    }, 2000);

                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // Pending confirmation neither navigates nor finishes; the user stays on
                        // the payment screen.
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值均按支付取消处理
                        Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }
            case OrderPaymentActivity.SDK_CHECK_FLAG: {
                // The payload is string-concatenated, so a null msg.obj shows as "null".
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
