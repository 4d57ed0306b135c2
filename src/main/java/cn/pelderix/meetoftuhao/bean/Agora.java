package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A voice call's state and Agora accounts, from the server.
 */
public class Agora implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer agora_state;
	private String agora_channel;
	private String agora_user_account;
	private String agora_person_account;

	public Integer getAgora_state() { return agora_state; }
	public String getAgora_channel() { return agora_channel; }
	public String getAgora_user_account() { return agora_user_account; }
	public String getAgora_person_account() { return agora_person_account; }
}
