/*
 * Describes one VIP purchase option as a serializable bean: an id, up to four text lines, summary
 * and detail descriptions, prices in two units, a selection state and int flags for free grants,
 * gifts, recommendation and phone-bill return. Every method reads or writes exactly one field, and
 * no method computes one field from another.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class VipTag implements Serializable {
	/**
	 * Fixed serialization version id; changing it breaks deserialization of existing serialized
	 * VipTag instances.
	 */
	private static final long serialVersionUID = 3176292626637563553L;
	private long id;
	private String text;
	private String text2;
	private String text3;
	private String text4;
	private int type;// 可参与哪些操作
	/**
	 * A boxed Boolean that starts as false, but setIsselect accepts null, so getIsselect can
	 * return null and unboxing it would throw.
	 */
	private Boolean isselect = false;
	private int recommend;
	/**
	 * price_rmb and price_Hcoin are independent doubles that start at 0.0. Nothing here converts
	 * one to the other, so both must be set.
	 */
	private double price_rmb;

	private double price_Hcoin;// 价格 图浩币
	private int return_phone_bill;
	private String return_phone_bill_tips;
	private String return_phone_bill_tips2;
	public String getVipDetailDesc() {
		return vipDetailDesc;
	}

	public void setVipDetailDesc(String vipDetailDesc) {
		this.vipDetailDesc = vipDetailDesc;
	}

	public String getVipSummaryDesc() {
		return vipSummaryDesc;
	}

	public void setVipSummaryDesc(String vipSummaryDesc) {
		this.vipSummaryDesc = vipSummaryDesc;
	}

	private String vipDetailDesc;
	private String vipSummaryDesc;

	private String price_text;

	public String getPrice_text() {
		return price_text;
	}

	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}

	/**
	 *
	 * @return 是否免费Vip 1为赠送Vip 0为用户购买Vip
	 */
	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	/**
	 *
	 * @return 是否赠送ycb 1为赠送 0不赠送
	 */
	public int getIsGive() {
		return isGive;
	}

	public void setIsGive(int isGive) {
		this.isGive = isGive;
	}

	/**
	 * Both flags start at 0. Per the getters' notes, that means a purchased VIP and no gift until
	 * they are set to 1.
	 */
	private int isFree;
	private int isGive;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getText4() {
		return text4;
	}

	public void setText4(String text4) {
		this.text4 = text4;
	}

	/**
	 *
	 * @return 是否可以返话费 1可以 0为不可以
	 */
	public int getReturn_phone_bill() {
		return return_phone_bill;
	}

	public void setReturn_phone_bill(int return_phone_bill) {
		this.return_phone_bill = return_phone_bill;
	}

	public String getReturn_phone_bill_tips() {
		return return_phone_bill_tips;
	}

	public void setReturn_phone_bill_tips(String return_phone_bill_tips) {
		this.return_phone_bill_tips = return_phone_bill_tips;
	}

	public String getReturn_phone_bill_tips2() {
		return return_phone_bill_tips2;
	}

	public void setReturn_phone_bill_tips2(String return_phone_bill_tips2) {
		this.return_phone_bill_tips2 = return_phone_bill_tips2;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Boolean getIsselect() {
		return isselect;
	}

	public void setIsselect(Boolean isselect) {
		this.isselect = isselect;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public double getPrice_rmb() {
		return price_rmb;
	}

	public void setPrice_rmb(double price_rmb) {
		this.price_rmb = price_rmb;
	}

	public double getPrice_Hcoin() {
		return price_Hcoin;
	}

	public void setPrice_Hcoin(double price_Hcoin) {
		this.price_Hcoin = price_Hcoin;
	}
}
