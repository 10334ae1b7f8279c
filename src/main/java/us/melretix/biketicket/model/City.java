/*
 * City with id, name, pinyin and a hot flag, plus a nested District type that links a district id
 * to a city_id.
 */
package us.melretix.biketicket.model;

public class City implements Cloneable {
    public String id;
    public String name;
    public String pinyin;
    public boolean hot;

    /**
     * Shallow copy through Object.clone; null is returned only if cloning throws.
     */
    @Override
    public City clone(){
        City c = null;
        try {
            c =(City) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return c;
    }

    public static class District {
        public int id;
        public int city_id;
        public String name;
    }
}
