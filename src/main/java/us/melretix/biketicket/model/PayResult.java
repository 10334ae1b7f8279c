/*
 * Splits Alipay's raw result on semicolons and keeps the braced values of resultStatus and result;
 * an empty string leaves both null.
 */
package us.melretix.biketicket.model;

import android.text.TextUtils;

/** Alipay's result string: resultStatus={..};result={..};memo={..}. resultStatus "9000" = paid. */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result".
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // From "resultStatus={9000}" this takes what lies between "resultStatus={" and the last
        // "}", giving "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
