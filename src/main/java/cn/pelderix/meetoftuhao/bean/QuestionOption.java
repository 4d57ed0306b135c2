/*
 * Read-only answer option of a question: an id, the option text and a title, with getters only and
 * no setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * An answer option of a say-hello question.
 */
public class QuestionOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String optionId;
	private String optionContent;
	private String title;

	public String getOptionId() { return optionId; }
	public String getOptionContent() { return optionContent; }
	public String getTitle() { return title; }
}
