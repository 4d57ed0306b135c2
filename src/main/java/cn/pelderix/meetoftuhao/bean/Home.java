package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The feed's head: notice, topics, banner ads (adIsShow: 0 all, 1 non-VIP, 2 VIP) and the first posts.
 */
public class Home implements Serializable {

	private static final long serialVersionUID = 1L;

	private Ad notice;
	private List<Topic> topics;
	private List<Ad> ads;
	private int adIsShow;
	private HomeDynamicList dynamicList;

	public Ad getNotice() { return notice; }
	public List<Topic> getTopics() { return topics; }
	public List<Ad> getAds() { return ads; }
	public int getAdIsShow() { return adIsShow; }
	public HomeDynamicList getDynamicList() { return dynamicList; }
}
