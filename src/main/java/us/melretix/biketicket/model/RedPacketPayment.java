/*
 * Same shape as OrderPayment: a sign of caller-chosen type T, either AlipaySign or WepaySign, with
 * the JSON key package mapped to package_value; this WepaySign has no toString.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

public class RedPacketPayment<T> {
    public T sign;

    public class AlipaySign {
        public String sign;
    }

    public class WepaySign {
        public String appid;
        public String noncestr;
        @SerializedName("package")
        public String package_value;
        public String partnerid;
        public String prepayid;
        public String timestamp;
        public String sign;
    }
}
