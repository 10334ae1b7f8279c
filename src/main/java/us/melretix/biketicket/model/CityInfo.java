package us.melretix.biketicket.model;

/** A province, city or district of the address picker. */
public class CityInfo {

    private final String id;
    private final String cityName;

    public CityInfo(String id, String cityName) {
        this.id = id;
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
