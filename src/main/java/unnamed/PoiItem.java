/*
 * Filled by AppSettings.getPois; the coordinates stay as the strings read from the columns.
 */
package unnamed;

/** One place of the guide, as the pois table holds it. */
public class PoiItem {
	public String id;
	public String name;
	public String subtitle;
	public String category;
	public String latitude;
	public String longitude;
	public String thumbnail;
	public boolean hidden = false;
}
