/*
 * Turns the show's seat plan JSON into Seat objects and hands them to FilmChooseSeatActivity. The
 * activity keeps them in seatPlan and draws them in seatChooseView. A failed request only toasts
 * the response body.
 */
package us.melretix.biketicket.ui.film;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.henrytaro.model.base.BaseSeat;
import us.melretix.henrytaro.model.seat.Seat;
import us.melretix.henrytaro.model.seat.SeatInfo;

/** The seat plan of the show ({price, seats: [{row, column, name, status 1 = sold}]}) into the seat map. */
class SeatPlanCallback extends RestResponseHandler {
    final FilmChooseSeatActivity activity;

    SeatPlanCallback(FilmChooseSeatActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        JSONObject plan = new JSONObject(response);
        JSONArray array = plan.getJSONArray("seats");
        // Any key missing from a seat makes getInt or getString throw out of onSuccess before
        // seatPlan is touched, so the old plan stays.
        List<Seat> seats = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject seat = array.getJSONObject(i);
            int row = seat.getInt("row"), column = seat.getInt("column");
            // Only status 1 is sold; any other value is free. Every seat gets the plan-wide price,
            // and its row and column numbers double as labels. For
            // {"price":35,"seats":[{"row":3,"column":7,"name":"3-7","status":1}]} this gives
            // Seat(3, 7, STATE_SOLD, 35.0f, "3", "7", "3-7").
            seats.add(new Seat(row, column, seat.getInt("status") == 1 ? BaseSeat.STATE_SOLD : BaseSeat.STATE_FREE,
                    (float) plan.getDouble("price"), String.valueOf(row), String.valueOf(column), seat.getString("name")));
        }
        // The model is stored before the view gets it, so activity code reading seatPlan sees what
        // is drawn.
        activity.seatPlan = new SeatInfo(seats);
        activity.seatChooseView.setSeatInfo(activity.seatPlan);
    }
}
