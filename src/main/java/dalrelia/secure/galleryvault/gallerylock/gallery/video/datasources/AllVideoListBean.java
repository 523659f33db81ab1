/*
 * Serializable group of videos under one folder. It carries a folder name, a video name, an int
 * tag and a list of VideoListBean children.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources;

import java.io.Serializable;
import java.util.ArrayList;

public class AllVideoListBean implements Serializable
{
	/**
	 * A fixed serial version means serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	String videoname;
	
	/**
	 * Starts as an empty list; setChildList stores the caller's list itself, so later changes to
	 * that list show through getChildList.
	 */
	ArrayList<VideoListBean> childList = new ArrayList<VideoListBean>();
	String foldername;
	int ALLIMGTAG;

	public ArrayList<VideoListBean> getChildList() {
		return childList;
	}

	public int getALLIMGTAG() 
	{
		return ALLIMGTAG;
	}
	
	public void setALLIMGTAG(int tag)
	{
		this.ALLIMGTAG = tag;
	}
	public void setChildList(ArrayList<VideoListBean> childList) {
		this.childList = childList;
	}
	public String getFoldername() {
		return foldername;
	}
	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	
	
}
