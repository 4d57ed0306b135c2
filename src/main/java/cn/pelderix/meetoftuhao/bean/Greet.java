package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A say-hello (打招呼) message to send and the greeting's steps.
 */
public class Greet implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer currentStep;
	private Integer nextStep;
	private String messageContent;
	private String messageExtra;

	public Integer getCurrentStep() { return currentStep; }
	public Integer getNextStep() { return nextStep; }
	public String getMessageContent() { return messageContent; }
	public String getMessageExtra() { return messageExtra; }
}
