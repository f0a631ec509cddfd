/*
 * Describes one download task: ApkDownloader fills url, filePath and fileName, then hands it to
 * AsyncDownLoadManager.
 */
package com.prilania.mobile.leju.newoverseas.lib.apkupdate;

import java.io.Serializable;

public class WebResource implements Serializable {

	private static final long serialVersionUID = 1L;
	public String filePath;          
	public String fileName = null;
	public	String url = null;
	public Object taget = null;
	public long id;

}
