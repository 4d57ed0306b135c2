package cn.pelderix.meetoftuhao.module.mall.bean;

import java.io.Serializable;

/**
 * What the mall opens with: type 1 a category, 2 a brand, 3 a special (value names it), and the
 * id of the item or special that led there.
 */
public class JumpMall implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public String value;
	public Long id;

	public JumpMall(int type, String value, Long id) {
		this.type = type;
		this.value = value;
		this.id = id;
	}
}
