/*
 * Serializable record for one video: id, file name, folder, thumbnail path, duration and size kept
 * as strings, a path, a selection flag and an int tag. Instances start unselected.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources;

import java.io.Serializable;

public class VideoListBean implements Serializable {
	/**
	 * A fixed serial version means serialization does not derive one from the class shape, so
	 * stored instances are not tied to that shape.
	 */
	private static final long serialVersionUID = 1L;
	String fileid;
	String filename;
	String thumbnailpath;
	String foldername;
	String duration;
	String filesize;
	String filepath;
	boolean isSelected;
	int TAG;

	public VideoListBean() {
		this.isSelected = false;

	}

	public String getDuration() {
		return duration;
	}

	public int getTAG()
	{
		return TAG;
	}
	public void setTAG(int tag)
	{
		this.TAG=tag;
	}


	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilesize() {
		return filesize;
	}


	public String getFolderName() {
		return foldername;
	}

	public String getThumbnailpath() {
		return thumbnailpath;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;

	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilesize(String size) {
		this.filesize = size;
	}

	public void setFolderName(String foldername) {
		this.foldername = foldername;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setThumbnailpath(String thumbnailpath) {
		this.thumbnailpath = thumbnailpath;
	}

	/**
	 * Returns a fixed prefix followed by the folder name; with no folder set, the text ends in
	 * "null".
	 */
	public String toString() {
		return "@@@@@@@@ " + foldername;
	}
}
