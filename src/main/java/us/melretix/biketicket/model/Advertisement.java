/*
 * Holds one advertisement as public fields: a start and end time, type, target URL, platform and
 * version, and four image slots, with a toString that prints them all.
 */
package us.melretix.biketicket.model;

public class Advertisement {


    public long end_at;
    public int id;

    public String name;
    public long start_at;
    public int type;

    public String url;
    public String platform;
    public String version;


    public String image_a;
    public String image_b;
    public String image_c;
    public String image_d;

    /**
     * Prints all twelve fields; string fields are wrapped in single quotes, so a null string shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "Advertisement{" +
                "end_at=" + end_at +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", start_at=" + start_at +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", platform='" + platform + '\'' +
                ", version='" + version + '\'' +
                ", image_a='" + image_a + '\'' +
                ", image_b='" + image_b + '\'' +
                ", image_c='" + image_c + '\'' +
                ", image_d='" + image_d + '\'' +
                '}';
    }
}
