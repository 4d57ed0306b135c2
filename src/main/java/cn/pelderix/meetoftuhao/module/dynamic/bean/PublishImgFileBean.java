package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

/**
 * A picture picked for a new post.
 */
public class PublishImgFileBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localImgUrl;
	private int imgWidth;
	private int imgHeight;
	/** The name the server gave the uploaded picture; null until it is uploaded. */
	private String imgName;

	public String getLocalImgUrl() { return localImgUrl; }
	public void setLocalImgUrl(String localImgUrl) { this.localImgUrl = localImgUrl; }
	public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
	public void setImgHeight(int imgHeight) { this.imgHeight = imgHeight; }
	public int getImgWidth() { return imgWidth; }
	public int getImgHeight() { return imgHeight; }
	public String getImgName() { return imgName; }
	public void setImgName(String imgName) { this.imgName = imgName; }
}
