/*
 * Holds unread counts and two flags; the flags have getters and setters, but the four counts have
 * setters only, so nothing here reads them back.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * Unread counts and flags behind the red points.
 */
public class RedPointNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isSignup;
	private boolean hasNewTheme;
	/**
	 * Counts stay 0 when never set.
	 */
	private int agreedNum;
	private int newFansNum;
	private int newReplyNum;
	private int newVisitedNum;

	/**
	 * Getter named getIsSignup rather than isSignup(), following the field name.
	 */
	public boolean getIsSignup() { return isSignup; }
	public void setIsSignup(boolean isSignup) { this.isSignup = isSignup; }
	public boolean getHasNewTheme() { return hasNewTheme; }
	public void setHasNewTheme(boolean hasNewTheme) { this.hasNewTheme = hasNewTheme; }
	public void setAgreedNum(int agreedNum) { this.agreedNum = agreedNum; }
	public void setNewFansNum(int newFansNum) { this.newFansNum = newFansNum; }
	public void setNewReplyNum(int newReplyNum) { this.newReplyNum = newReplyNum; }
	public void setNewVisitedNum(int newVisitedNum) { this.newVisitedNum = newVisitedNum; }
}
