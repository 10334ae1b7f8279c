/*
 * Receives the password from the pay-password dialog and starts a balance payment only when the
 * static order's total_fee is at most balance_of_account; otherwise the callback does nothing.
 */
package us.melretix.biketicket.film;

class BalancePayListener implements PayPasswordDialog.OnPayClickListener {
    final OrderPaymentActivity activity;

    BalancePayListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String password) {
        if (OrderPaymentActivity.order.total_fee <= activity.balance_of_account) {
            activity.balanceToPay(password);
        }
    }
}
