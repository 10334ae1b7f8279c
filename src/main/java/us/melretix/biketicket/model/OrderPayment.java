/*
 * Wraps a payment signature whose shape depends on the payment channel. The caller picks T:
 * AlipaySign carries a single sign string, while WepaySign carries app id, nonce, package, partner
 * id, prepay id, timestamp and sign.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

public class OrderPayment<T> {
    public T sign;

    public class AlipaySign {
        public String sign;
    }

    public class WepaySign {
        public String appid;
        public String noncestr;
        /**
         * package is a Java keyword, so the JSON key package is mapped to package_value.
         */
        @SerializedName("package")
        public String package_value;
        public String partnerid;
        public String prepayid;
        public String timestamp;
        public String sign;

        @Override
        public String toString() {
            return "WepaySign{" +
                    "appid='" + appid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", package_value='" + package_value + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }
}
