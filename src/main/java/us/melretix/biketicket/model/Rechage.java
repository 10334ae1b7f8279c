/*
 * Groups two nested record types, GiftCard and Package; the outer class has no fields of its own.
 * Both describe a card with a name, price, amount, image, out id, send word and status.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class Rechage {

    /**
     * Serializable, with timestamps and model_type held as numbers.
     */
    public static class GiftCard implements Serializable {

        public int type;
        public long valid_time;
        public long exchanged_at;
        public int status;
        public String name;
        public double price;
        public String image;
        public String out_id;
        public double amount;
        public int model_type;
        public String send_word;
        public String avatar;

        public int user_id;
        public int card_type_id;
    }

    /**
     * Unlike GiftCard, Package is not Serializable and holds created_at and model_type as strings.
     */
    public static class Package {
        public String id;

        public String name;
        public int user_id;
        public double amount;
        public int status;
        public double price;
        public String image;
        public String out_id;
        public String created_at;
        public String send_word;
        public String model_type;
    }
}
