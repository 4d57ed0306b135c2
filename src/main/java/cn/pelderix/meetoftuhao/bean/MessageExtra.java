package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The extra of a chat message (mail): its type and what its prompts need.
 */
public class MessageExtra implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extraType;
	private int isrbt;
	private String strategyType;
	private long themeId;
	private long dateId;
	private long replyid;
	private Integer nextStep;
	private String replayExtra;
	private List<QuestionOption> replayContent;
	private Goods gift;
	private String sendUserName;
	private long endTimgStamp;
	private String helloContent;
	private boolean seeMail;

	public String getExtraType() { return extraType; }
	public int getIsrbt() { return isrbt; }
	public String getStrategyType() { return strategyType; }
	public long getThemeId() { return themeId; }
	public long getDateId() { return dateId; }
	public long getReplyid() { return replyid; }
	public Integer getNextStep() { return nextStep; }
	public String getReplayExtra() { return replayExtra; }
	public List<QuestionOption> getReplayContent() { return replayContent; }
	public void setReplayContent(List<QuestionOption> replayContent) { this.replayContent = replayContent; }
	public Goods getGift() { return gift; }
	public String getSendUserName() { return sendUserName; }
	public long getEndTimgStamp() { return endTimgStamp; }
	public String getHelloContent() { return helloContent; }
	public boolean isSeeMail() { return seeMail; }
	public void setSeeMail(boolean seeMail) { this.seeMail = seeMail; }
}
