/*
 * Plain holder for a message id and a message version, both strings, with no validation.
 */
package com.priravan.usercenter.sdk.item;

public class MsgGameIDinfo {
	private String MsgId; 
	private String MsgVersion;
	
	public String getMsgId() {
		return MsgId;
	}
	public void setMsgId(String msgId) {
		MsgId = msgId;
	}
	public String getMsgVersion() {
		return MsgVersion;
	}
	public void setMsgVersion(String msgVersion) {
		MsgVersion = msgVersion;
	}
	
	
}
