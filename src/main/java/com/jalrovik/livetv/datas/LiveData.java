/*
 * Wraps one content string; it is Serializable with a fixed serialVersionUID, so instances can be
 * put into a Bundle or Intent.
 */
package com.jalrovik.livetv.datas;

import java.io.Serializable;

public class LiveData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content = null;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
