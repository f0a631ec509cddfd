/*
 * Serializable holder for one share's link, body text, title and logo, all public mutable strings.
 */
package com.prilania.mobile.leju.newoverseas.wxapi;

import java.io.Serializable;

public class ShareBean implements Serializable{

	private static final long serialVersionUID = -927998853619202186L;
	/**
	 * 链接
	 */
	public String url;
	/**
	 * 内容
	 */
	public String content;
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * logo
	 */
	public String logo;
}
