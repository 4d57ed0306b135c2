package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP tiers and the phone-bill winners.
 */
public class Vip implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<VipTag> vipTag;
	private List<String> phoneBillName;

	public List<VipTag> getVipTag() { return vipTag; }
	public List<String> getPhoneBillName() { return phoneBillName; }
}
