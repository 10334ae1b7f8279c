/*
 * Final holder of constants. Its nested class gives Alipay resultStatus codes as strings, so
 * compare them with equals.
 */
package us.melretix.biketicket;

public final class BikeConstants {

    /** Alipay resultStatus values. */
    public static final class ResultCode {
        public static final String RESULT_SUCCESS = "9000";
        public static final String RESULT_PROCESSING = "8000";
        public static final String RESULT_FAIL = "4000";
    }
}
