package us.melretix.biketicket.util;

import us.melretix.biketicket.model.PayResult;

/** The Alipay result; its code is one of BikeConstants.ResultCode. */
public class AlipayResult extends PayResult {

    public AlipayResult(String rawResult) {
        super(rawResult);
    }

    public String getResultCode() {
        return getResultStatus();
    }
}
