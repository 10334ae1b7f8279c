/*
 * Tests the payment screen of a show order against the backend that ShowOrderHelper starts for
 * each test. open() posts a real order as the signed-in user and builds the payment screen with
 * it, so backend state such as the order status, the saved address or contact, and the wallet
 * balance can be checked after each action. Screens that payment opens are built from its started
 * intents with start(), and their results are fed back with receiveResult, because Robolectric
 * neither launches them nor returns results. The last tests use HoishowOrderPaymentActivity from
 * this package, one with an order whose show time is changed locally and one that loads a pending
 * order by id.
 */
package us.melretix.biketicket.hoishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import us.melretix.biketicket.R;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.ui.hoishow.HoishowAddressActivity;
import us.melretix.biketicket.ui.hoishow.HoishowChooseAddressAreaActivity;
import us.melretix.biketicket.ui.hoishow.HoishowOrderFulfillActivity;
import us.melretix.biketicket.ui.hoishow.HoishowOrderPaymentActivity;
import us.melretix.biketicket.ui.tickets.MyHoishowTicketDetailActivity;

/** The payment screen of a new show order, as the area and seat screens open it with the order. */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderPaymentTest {
    /**
     * A new helper per test, so the wallet and orders start fresh each time.
     */
    private ShowOrderHelper helper;
    private HoishowOrder order;
    private HoishowOrderPaymentActivity payment;

    @Before
    public void setUp() throws Exception {
        helper = new ShowOrderHelper();
    }

    @After
    public void tearDown() {
        helper.backend.stop();
    }

    /** Show 1 sends paper tickets (one in A区, 380 + 10 postage); show 2 has e-tickets (楼座 1排1座, 180). */
    private static final String PAPER_TICKETS = "show_id=1&area_id=12&quantity=1", E_TICKETS = "show_id=2&seat_info=楼座|22-1-1|180|1排1座,";

    /**
     * The order comes from the backend's reply, so it has a real outId for later status checks.
     */
    private void open(String form) throws Exception {
        order = new Gson().fromJson(helper.call("13800000001", "POST", "business_orders.json", form), HoishowOrder.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoishowOrderPaymentActivity.class).putExtra("order", order);
        payment = Robolectric.buildActivity(HoishowOrderPaymentActivity.class, intent).setup().get();
    }

    /**
     * Checks that the intent targets the expected screen before building it, so a wrong screen
     * fails here with both class names.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the order back from the backend as the first user, to see what the screens saved.
     */
    private JsonObject savedOrder() throws Exception {
        return helper.call("13800000001", "GET", "business_orders/" + order.outId + ".json", "");
    }

    @Test
    public void leavingThePaymentIsConfirmed() throws Exception {
        open(PAPER_TICKETS);
        // Back on a loaded order asks for confirmation instead of leaving; only the positive
        // button finishes.
        payment.onBackPressed();
        Button confirm = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void leavingBeforeTheOrderHasLoadedFinishes() throws Exception {
        // With the backend stopped, the order id cannot load, and back finishes without any
        // dialog.
        helper.backend.stop(); // the order can't load
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoishowOrderPaymentActivity.class).putExtra("order_id", "1");
        payment = Robolectric.buildActivity(HoishowOrderPaymentActivity.class, intent).setup().get();
        payment.onBackPressed();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void anotherProvinceOffersNoDistrictsOfTheCityBefore() {
        // The region chooser runs without the backend.
        HoishowChooseAddressAreaActivity region = Robolectric.buildActivity(HoishowChooseAddressAreaActivity.class).setup().get();
        ListView list = (ListView) region.findViewById(R.id.hoishow_choose_address_list);
        // Province 0 and then its city 0 are chosen.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        region.findViewById(R.id.hoishow_choose_address_area_province_tab).performClick();
        // A different province is chosen from the province tab; the district tab must not keep the
        // districts of the city chosen before, so its list is empty.
        shadowOf(list).performItemClick(1);
        region.findViewById(R.id.hoishow_choose_address_area_district_tab).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theDeliveryAddressIsPickedAndSaved() throws Exception {
        open(PAPER_TICKETS);
        payment.findViewById(R.id.contact_layout).performClick();
        Intent toAddress = shadowOf(payment).getNextStartedActivity();
        HoishowAddressActivity address = start(HoishowAddressActivity.class, toAddress);

        address.findViewById(R.id.hoishow_address_receiver_region_text).performClick();
        Intent toRegion = shadowOf(address).getNextStartedActivity();
        HoishowChooseAddressAreaActivity region = start(HoishowChooseAddressAreaActivity.class, toRegion);
        ListView list = (ListView) region.findViewById(R.id.hoishow_choose_address_list);
        // Positions 0, 0 and 2 pick province, city and district in turn, giving the three parts
        // asserted below.
        for (int position : new int[]{0, 0, 2}) {
            shadowOf(list).performItemClick(position);
        }
        // Hands the region's result to the address screen as the framework would.
        shadowOf(address).receiveResult(toRegion, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("北京市/北京市/朝阳区", text(address, R.id.hoishow_address_receiver_region_text));

        type(address, R.id.hoishow_address_detail_input, "朝阳路1号");
        type(address, R.id.hoishow_address_receiver_name_input, "小单");
        type(address, R.id.hoishow_address_receiver_phone_input, "13800000001");
        address.findViewById(R.id.hoishow_address_save_button).performClick();
        // The address screen finishes only after the save request has answered.
        ShowOrderHelper.await(address::isFinishing);
        assertEquals("朝阳路1号", savedOrder().get("user_address").getAsString());

        shadowOf(payment).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // Payment joins the three region parts without separators and adds the street detail.
        assertEquals("北京市北京市朝阳区朝阳路1号", text(payment, R.id.contact_detail_text));
    }

    @Test
    public void theETicketContactIsSaved() throws Exception {
        // E-tickets need a contact instead of an address, so the contact row opens the fulfilment
        // screen.
        open(E_TICKETS);
        payment.findViewById(R.id.contact_layout).performClick();
        Intent toContact = shadowOf(payment).getNextStartedActivity();
        HoishowOrderFulfillActivity contact = start(HoishowOrderFulfillActivity.class, toContact);

        type(contact, R.id.ic_hoishow_order_fulfill_text_idcard, "11010519491231002X");
        type(contact, R.id.ic_hoishow_order_fulfill_text_mobile, "13900000009");
        contact.findViewById(R.id.ic_hoishow_order_fulfill_button_submit).performClick();
        ShowOrderHelper.await(contact::isFinishing);
        assertEquals("11010519491231002X", savedOrder().get("id_card").getAsString());

        shadowOf(payment).receiveResult(toContact, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        // The contact row shows the mobile in the name field and the id card in the detail field.
        assertEquals("13900000009", text(payment, R.id.contact_name_text));
        assertEquals("11010519491231002X", text(payment, R.id.contact_detail_text));
    }

    /**
     * Opens an e-ticket order and enters a pay password once the balance option is selected.
     */
    private void payByBalance(String password) throws Exception {
        open(E_TICKETS);
        payment.findViewById(R.id.pay_by_balance_layout).performClick();
        // The pay button is tapped on every poll, because before the wallet loads it does not open
        // the password dialog.
        ShowOrderHelper.await(() -> { // paying by balance waits for the wallet to load
            payment.findViewById(R.id.pay_button).performClick();
            return ShadowDialog.getLatestDialog() instanceof PayPasswordDialog;
        });
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView)).setText(password);
    }

    @Test
    public void theBalancePaysWithThePayPassword() throws Exception {
        payByBalance("123456");
        ShowOrderHelper.await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent tickets = shadowOf(payment).getNextStartedActivity();
        assertEquals(MyHoishowTicketDetailActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals(order.outId, tickets.getStringExtra("order_id"));
        assertEquals("SUCCESS", helper.backend.orderStatus(order.outId));
        // Show 2's ticket costs 180 and the wallet holds 200, so 20 is left.
        assertEquals(20, helper.backend.balance("13800000001"), 0.001);
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        payByBalance("111111");
        ShowOrderHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The backend answers the wrong password with the tries left, and the order stays unpaid.
        assertEquals("支付密码错误，还可以再试4次", ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING", helper.backend.orderStatus(order.outId));
    }

    @Test
    public void alipayIsAskedForAndTheOrderStaysUnpaid() throws Exception {
        open(E_TICKETS);
        // Pay without choosing the balance uses the other method, which fails under Robolectric.
        payment.findViewById(R.id.pay_button).performClick();
        ShowOrderHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING", helper.backend.orderStatus(order.outId));
    }

    @Test
    public void anExpiredOrderCannotBePaid() throws Exception {
        open(E_TICKETS);
        // The order expires on the backend after the screen has loaded, so only the pay request
        // finds it out.
        helper.backend.expire(order.outId);
        payment.findViewById(R.id.pay_button).performClick();
        ShowOrderHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("OUTDATE", helper.backend.orderStatus(order.outId));
    }

    @Test
    public void aShowEarlyTomorrowMorningReadsTomorrowWithItsTime() throws Exception {
        order = new Gson().fromJson(helper.call("13800000001", "POST", "business_orders.json", E_TICKETS), HoishowOrder.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        // Tomorrow at 00:00 is always less than 24 hours ahead, so the label must say tomorrow
        // with the time rather than a date.
        order.showTime = tomorrow.getTimeInMillis(); // less than 24 hours away
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), us.melretix.biketicket.hoishow.HoishowOrderPaymentActivity.class)
                .putExtra("order", order);
        Activity screen = Robolectric.buildActivity(us.melretix.biketicket.hoishow.HoishowOrderPaymentActivity.class, intent).setup().get();
        assertEquals("演出时间:明天 00:00", text(screen, R.id.show_time));
    }

    @Test
    public void aPendingOrderFromMyTicketsIsPaidByBalance() throws Exception {
        order = new Gson().fromJson(helper.call("13800000001", "POST", "business_orders.json", E_TICKETS), HoishowOrder.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), us.melretix.biketicket.hoishow.HoishowOrderPaymentActivity.class)
                .putExtra("order_id", order.outId);
        Activity pending = Robolectric.buildActivity(us.melretix.biketicket.hoishow.HoishowOrderPaymentActivity.class, intent).setup().get();
        // The wait ends only when both the balance and the loaded order number are shown.
        ShowOrderHelper.await(() -> "200.0".equals(text(pending, R.id.user_deposit)) && text(pending, R.id.out_id).endsWith(order.outId));

        // The deposit option must be chosen before pay, so that the password dialog opens.
        pending.findViewById(R.id.deposit).performClick();
        pending.findViewById(R.id.pay).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView)).setText("123456");
        // Each poll advances the looper by a second, so the delayed start happens within the
        // polls.
        ShowOrderHelper.await(() -> { // the ticket detail opens a second after the payment
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(pending).peekNextStartedActivity() != null;
        });
        assertEquals("SUCCESS", helper.backend.orderStatus(order.outId));
        Intent tickets = shadowOf(pending).getNextStartedActivity();
        // The ticket detail opened here is the one in the tickets package, not the ui.tickets one.
        assertEquals(us.melretix.biketicket.tickets.MyHoishowTicketDetailActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals(order.outId, tickets.getStringExtra("order_id"));
    }
}
