package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A gift or mall item.
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String imgUrl;
	private double priceCoin;
	private double priceFcoin;
	private int level;
	private int sex;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public String getImgUrl() { return imgUrl; }
	public double getPriceCoin() { return priceCoin; }
	public double getPriceFcoin() { return priceFcoin; }
	public int getLevel() { return level; }
	public int getSex() { return sex; }
}
