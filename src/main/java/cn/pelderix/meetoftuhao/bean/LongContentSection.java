package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A section of a long post: text, or a picture with its size.
 */
public class LongContentSection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String img;
	private int img_width;
	private int img_height;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getImg() { return img; }
	public int getImg_width() { return img_width; }
	public int getImg_height() { return img_height; }
}
