/*
 * Filled by ConfigLoader.loadBanner through reflection over the public fields. The defaults,
 * status 0 and "", are what a failed read returns.
 */
package unnamed;

/** The sponsor banner as the server describes it; each field is a key of its JSON. */
public class BannerInfo {
	/**
	 * The only int field, so the only one read with getInt.
	 */
	public int status = 0;
	/** yyyy-MM-dd, the last day it shows */
	public String validity = "";
	public String backgroundColor = "";
	public String link = "";
	public String imageLdpi = "";
	public String imageMdpi = "";
	public String imageHdpi = "";
	public String closeImageLdpi = "";
	public String closeImageMdpi = "";
	public String closeImageHdpi = "";
}
