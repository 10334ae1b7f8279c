/*
 * Handles taps on an area in seat-picking mode. Login is required first. A sold-out area only
 * shows a toast. Otherwise the current carts are serialized and sent, with the area's seat map, to
 * ChooseSeatActivity for a result.
 */
package us.melretix.biketicket.hoishow;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.model.Area;
import us.melretix.biketicket.model.Cart;

/**
 * 区域点击偵听
 */
class ChooseAreaClickListener implements View.OnClickListener {
    final ChooseAreaActivity.AreaGridViewAdapter adapter;
    final Area area;
    final CheckBox areaCheckBox;
    ChooseAreaClickListener(ChooseAreaActivity.AreaGridViewAdapter adapter, Area area, CheckBox areaCheckBox) {
        this.adapter = adapter;
        this.area = area;
        this.areaCheckBox = areaCheckBox;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.isLogined() == false) {
            adapter.activity.startActivity(new Intent(adapter.activity, LoginActivity.class));
            return;
        } else {
            if (area.isSoldOut) {
                adapter.activity.showShortToast("已售罄!");
                areaCheckBox.setChecked(false);
            } else {
                // The checkbox is unchecked in both branches, so the area grid keeps no checked
                // state; picked seats live in cartMap instead.
                areaCheckBox.setChecked(false);
                /**
                 * 展示选座页面
                 */
                Intent intent = new Intent(adapter.activity, ChooseSeatActivity.class);
                //已经选的座位
                String checked_seats = "";
                for (List<Cart> tickets : adapter.activity.cartMap.values()) {
                    for (Cart cart : tickets) {
                        checked_seats = checked_seats + cart.areaName + "|" + cart.seatId + "|" + cart.price + "|" + cart.seatName + ",";
                    }
                }
                // Earlier picks are appended as a checked_seats parameter in the same format the
                // activity parses, e.g. seatMap + "&checked_seats=A|12|80.0|R1,".
                intent.putExtra("seat_map", area.seatMap + "&checked_seats=" + checked_seats);
                //设置title
                intent.putExtra("title", adapter.activity.hoishow.stadium.name);
                adapter.activity.startActivityForResult(intent, ChooseAreaActivity.SELECT_CREATE_ORDER);
            }
        }
    }
}
