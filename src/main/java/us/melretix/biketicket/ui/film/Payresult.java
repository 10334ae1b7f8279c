package us.melretix.biketicket.ui.film;

/**
 * The backend's answer to a payment: a result code (a balance payment: 40001/40002 paid, 40003 closed, 40006 wrong
 * password, 40007 locked), and for a web payment its page.
 */
public class Payresult {
    public static final int WECHAT_PAY_SUCCESS = 40001;
    public static final int WECHAT_PAY_BALANCE_SUCCESS = 40002;
    public static final int WECHAT_WEB_PAY = 41001;
    public static final int WECHAT_PAY_FAIL = 41002;
    public static final int WECHAT_PAY_ERROR = 41003;
    public static final int WECHAT_BALANCE_AVOID_PAY = 41004;
    public static final int ALIPAY_BALANCE_AVOID_PAY = 42001;
    public static final int ALIPAY_NEED_REDIRECT = 42002;

    public int result;
    public int errorCount;
    public String url;
    public String retrieveUrl;
}
