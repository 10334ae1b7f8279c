/*
 * One page of balance entries, each with a title, a string amount and a creation time, plus
 * current and total page numbers.
 */
package us.melretix.biketicket.model;

import java.util.List;

public class BalanceHistory {
    public List<BalanceHistories> balance_histories;
    public int current_page;
    public int total_page;

    public class BalanceHistories {
        public String title;
        public String amount;
        public long created_at;
    }
}
