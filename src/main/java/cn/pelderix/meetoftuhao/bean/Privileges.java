/*
 * Read-only holder of a VIP privilege: a title plus its text lines; with no setters, its private
 * fields are filled from outside by name.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A VIP privilege and its lines.
 */
public class Privileges implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private List<String> content;

	public String getTitle() { return title; }
	public List<String> getContent() { return content; }
}
