/*
 * Read-only newest-version record: version, description, a must-update flag and the app's URL.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * The newest app version.
 */
public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;
	private String description;
	/**
	 * Getter is getIsMust, not isMust, following the field name.
	 */
	private boolean isMust;
	private String app_url;

	public String getVersion() { return version; }
	public String getDescription() { return description; }
	public boolean getIsMust() { return isMust; }
	public String getApp_url() { return app_url; }
}
