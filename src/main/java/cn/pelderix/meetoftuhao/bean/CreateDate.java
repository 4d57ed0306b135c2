package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A date being published, as the create-date screen fills it in; is_limit is the time slot code
 * and datetime "yyyy-MM-dd HH:mm:ss".
 */
public class CreateDate implements Serializable {

	private static final long serialVersionUID = 1L;

	public long themeId;
	public int date_type_id;
	public String theme;
	public int is_limit;
	public String datetime;
	public String address;
	public String address_longitude;
	public String address_latitude;
	public String dateType;
	public int payType;
	public int by_car;
	public String img_name;
	public String video_url;
	public String img_url;
}
