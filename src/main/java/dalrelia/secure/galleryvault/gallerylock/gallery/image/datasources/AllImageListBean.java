/*
 * Serializable holder for one folder-level entry: a folder name, an image name, an int tag and a
 * list of ImageListBean children. childList starts as an empty list, so getChildList returns null
 * only after setChildList(null), and it returns the live list, so adding to it changes this bean.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources;

import java.io.Serializable;
import java.util.ArrayList;

public class AllImageListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	String imagename;
	String foldername;
	int ALLIMGTAG;
	ArrayList<ImageListBean> childList = new ArrayList<ImageListBean>();

	public int getALLIMGTAG() {
		return ALLIMGTAG;
	}

	public void setALLIMGTAG(int aLLIMGTAG) {
		ALLIMGTAG = aLLIMGTAG;
	}

	public ArrayList<ImageListBean> getChildList() {
		return childList;
	}

	public String getFoldername() {
		return foldername;
	}

	public String getImagename() {
		return imagename;
	}

	public void setChildList(ArrayList<ImageListBean> childList) {
		this.childList = childList;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

}
