/*
 * Serializable record for one image: file id, file name, file path, thumbnail path, folder name, a
 * selection flag and an int tag, each with a plain getter and setter. getFolderName and
 * setFolderName read and write the foldername field. toString returns a fixed marker followed by
 * the folder name only, so two images in one folder print the same.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources;

import java.io.Serializable;

public class ImageListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String thumbnailpath, filepath;
	String fileid;
	String filename;
	String foldername;
	boolean isSelected;
	int TAG;

	public int getTAG() {
		return TAG;
	}

	public void setTAG(int tAG) {
		TAG = tAG;
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getFolderName() {
		return foldername;
	}

	public String getThumbnailpath() {
		return thumbnailpath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFolderName(String albmname) {
		this.foldername = albmname;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setThumbnailpath(String thumbnailpath) {
		this.thumbnailpath = thumbnailpath;
	}

	@Override
	public String toString() {
		return "@@@@@@@@ " + foldername;
	}
}
