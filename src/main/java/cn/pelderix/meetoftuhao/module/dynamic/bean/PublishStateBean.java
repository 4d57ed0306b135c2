/*
 * Holds one post on its way to the server as DynamicPublishManager drives it. Type 1 posts use
 * imgFileList and type 2 posts use the video at localVideoUrl. As each upload finishes, the
 * manager writes the server's name into the matching field, and it treats a null field as still to
 * upload. A retry therefore skips what is already done. state tracks the upload so that screens
 * can show it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post being published: its text, pictures or video and upload state.
 */
public class PublishStateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 for a picture post and 2 for a video post; the manager sends any other value straight to
	 * publishDynamic with no uploads.
	 */
	private Integer type;
	private String content;
	private Integer sync;
	private List<String> topicList;
	private List<PublishImgFileBean> imgFileList;
	private String localVideoUrl;
	private Double rotate;
	private String cutposition;
	/**
	 * The server's file name for the uploaded video; null until that upload succeeds.
	 */
	private String fileName;
	/**
	 * Despite its name, this is the server file name of the video's first frame once uploaded, and
	 * null before.
	 */
	private String imgUrl;
	private String imgSmallUrl;
	/**
	 * The server-side video address, stored separately from the local path in localVideoUrl.
	 */
	private String viedoUrl;
	private int videoPicType;
	/** DynamicPublishManager.UPLOADING, FAILED or DONE. */
	private int state;

	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Integer getSync() { return sync; }
	public void setSync(Integer sync) { this.sync = sync; }
	public List<String> getTopicList() { return topicList; }
	public void setTopicList(List<String> topicList) { this.topicList = topicList; }
	public List<PublishImgFileBean> getImgFileList() { return imgFileList; }
	public void setImgFileList(List<PublishImgFileBean> imgFileList) { this.imgFileList = imgFileList; }
	public String getLocalVideoUrl() { return localVideoUrl; }
	public void setLocalVideoUrl(String localVideoUrl) { this.localVideoUrl = localVideoUrl; }
	public Double getRotate() { return rotate; }
	public void setRotate(Double rotate) { this.rotate = rotate; }
	public String getCutposition() { return cutposition; }
	public void setCutposition(String cutposition) { this.cutposition = cutposition; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getImgSmallUrl() { return imgSmallUrl; }
	public void setImgSmallUrl(String imgSmallUrl) { this.imgSmallUrl = imgSmallUrl; }
	public String getViedoUrl() { return viedoUrl; }
	public void setViedoUrl(String viedoUrl) { this.viedoUrl = viedoUrl; }
	public int getVideoPicType() { return videoPicType; }
	public void setVideoPicType(int videoPicType) { this.videoPicType = videoPicType; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
}
