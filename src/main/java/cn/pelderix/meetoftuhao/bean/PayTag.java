package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A price tier of coins or VIP.
 */
public class PayTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String text;
	private String price;
	private String msg;
	private int type;
	private String tab;
	private boolean isselect;
	private boolean return_phone_bill;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public int getType() { return type; }
	public void setTab(String tab) { this.tab = tab; }
	public void setIsselect(boolean isselect) { this.isselect = isselect; }
	public void setReturn_phone_bill(boolean return_phone_bill) { this.return_phone_bill = return_phone_bill; }
}
