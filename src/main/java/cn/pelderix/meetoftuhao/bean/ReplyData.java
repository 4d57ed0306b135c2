package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * My reply to a date and the date's repliers.
 */
public class ReplyData implements Serializable {

	private static final long serialVersionUID = 1L;

	private ReplyMessage replyMessage;
	private List<User> replyerList;

	/** The reply itself and the gift that came with it. */
	public static class ReplyMessage implements Serializable {
		private static final long serialVersionUID = 1L;
		private String replyId;
		private Goods gift;

		public String getReplyId() { return replyId; }
		public Goods getGift() { return gift; }
	}

	public ReplyMessage getReplyMessage() { return replyMessage; }
	public List<User> getReplyerList() { return replyerList; }
	public void setReplyerList(List<User> replyerList) { this.replyerList = replyerList; }
}
