/*
 * Turns the server's seat list for an area into the seat map. Each JSON seat becomes a Seat with
 * its row and column given both as numbers and as strings, sold or free from status, and a float
 * price. The resulting SeatInfo is stored on the activity and given to its seat drawer. The
 * progress fragment is removed first on both paths.
 */
package us.melretix.biketicket.ui.hoishow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.henrytaro.model.base.BaseSeat;
import us.melretix.henrytaro.model.seat.Seat;
import us.melretix.henrytaro.model.seat.SeatInfo;

/**
 * The seats of an area ({seats: [{row, column, name, price, status}]}, status 1 = sold) as the seat map's plan.
 */
class LoadSeatsCallback extends RestResponseHandler {
    final HoishowChooseSeatActivity activity;

    LoadSeatsCallback(HoishowChooseSeatActivity activity) {
        super(activity.mActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        activity.removeProgressFragment();
        JSONArray array = new JSONObject(response).getJSONArray("seats");
        List<Seat> seats = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject seat = array.getJSONObject(i);
            // Any status other than 1 maps to free; for example, 0 and 2 both draw as available
            // seats.
            seats.add(new Seat(seat.getInt("row"), seat.getInt("column"),
                    seat.getInt("status") == 1 ? BaseSeat.STATE_SOLD : BaseSeat.STATE_FREE, (float) seat.getDouble("price"),
                    seat.getString("row"), seat.getString("column"), seat.getString("name")));
        }
        activity.seatInfo = new SeatInfo(seats);
        // The drawer gets the same SeatInfo object the activity keeps, so both see the same seats.
        activity.seatDrawInterface.setSeatInfo(activity.seatInfo);
    }
}
