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

	public String getLocalImgUrl() { return localImgUrl; }
	public void setLocalImgUrl(String localImgUrl) { this.localImgUrl = localImgUrl; }
	public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
	public void setImgHeight(int imgHeight) { this.imgHeight = imgHeight; }
}
