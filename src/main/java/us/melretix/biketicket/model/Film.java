/*
 * Film record with names, grade, language, type, credits, duration, show date and posters. stills
 * is a list of strings, and cinemas and districts let a film response carry cinema and district
 * lists, where districts reuses the City type.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Film implements Serializable {
    public String id;

    public String name;
    public String english_name;

    public float grade;

    public String language;
    public String description;

    public String film_type;

    public String play_type;

    public String area;

    public String director;

    public String actors;

    public int duration;

    public long show_date;

    public String poster;

    public String hposter;

    public String msg;

    public ArrayList<String> stills;

    public List<Cinema> cinemas;
    public List<City> districts;
}
