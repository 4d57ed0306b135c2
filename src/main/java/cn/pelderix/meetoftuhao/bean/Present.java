package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A gift of a call or chat, priced in silver coins.
 */
public class Present implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgUrl;
	private int type;
	private int fCoin;
	private boolean select;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getImgUrl() { return imgUrl; }
	public int getType() { return type; }
	public int getfCoin() { return fCoin; }
	public boolean isSelect() { return select; }
	public void setSelect(boolean select) { this.select = select; }
}
