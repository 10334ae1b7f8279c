package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/** A handler whose answer is read by the screen, which throws WebServiceException for an answer it can't read. */
public abstract class WrappedHttpResponseHandler extends RestResponseHandler {

    public static class WebServiceException extends Exception {
        public WebServiceException(String message) {
            super(message);
        }
    }

    WrappedHttpResponseHandler(BaseActivity activity) {
        super(activity);
    }
}
