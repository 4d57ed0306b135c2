package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP tiers, the phone-bill winners and the VIP privileges.
 */
public class Vip implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<VipTag> vipTag;
	private List<String> phoneBillName;
	private List<Privileges> privileges;

	public List<VipTag> getVipTag() { return vipTag; }
	public List<String> getPhoneBillName() { return phoneBillName; }
	public List<Privileges> getPrivileges() { return privileges; }
}
