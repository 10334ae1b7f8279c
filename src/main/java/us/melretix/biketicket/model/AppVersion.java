/*
 * Describes an app release with its version, where to download it, a description, and whether the
 * update is forced; Serializable so it can go through Java serialization.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class AppVersion implements Serializable {
    public String version;
    public String download_url;
    public boolean force_update;
    public String desc;
    public String filename;
}
