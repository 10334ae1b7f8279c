package us.melretix.biketicket.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.User;

/** The ui version's types for RedPacketAPI.collect_list: the takers of a red packet as users, with their paging. */
public final class RedPacketApi {

    public static class MetaData {
        public int offset;
        public int limit;
        public int total;
    }

    /** Gets collect_list's shares as the users who took them; the server sends them on one page. */
    public abstract static class ReceiversCallback extends RestResponseHandler {

        public abstract void onSuccess(MetaData metaData, List<User> users);

        public abstract void onFailure(HttpError error);

        @Override
        public void onSuccess(int statusCode, String response) {
            List<LuckyMoney> shares = new Gson().fromJson(response, new TypeToken<List<LuckyMoney>>() {
            }.getType());
            List<User> users = new ArrayList<>();
            for (LuckyMoney share : shares) {
                User user = new User();
                user.id = Integer.parseInt(share.user.id);
                user.username = share.user.name;
                user.avatar = share.user.avatar;
                users.add(user);
            }
            MetaData metaData = new MetaData();
            metaData.limit = metaData.total = users.size();
            onSuccess(metaData, users);
        }

        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            onFailure(new HttpError());
        }
    }
}
