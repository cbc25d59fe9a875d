/*
 * Message record whose fields are public and also each have a getter and setter that read or write
 * them directly, so both routes share one value. Sender and recipient ids and names are strings,
 * while pmid, msgtype and noread are ints.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class PmsModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564872809L;

	public int					pmid;
	public int					msgtype;
	public String				msgfrom;
	/**
	 * These ids are Strings, unlike the int uid fields in the other models, so matching them with
	 * an int uid needs Integer.parseInt, which throws NumberFormatException on non-numeric text.
	 */
	public String				msgfromuid;
	public String				msgtouid;
	public String				msgtoname;
	public String				message;
	/**
	 * dateline and replytime are plain text; no parsing or ordering happens here.
	 */
	public String				dateline;
	/**
	 * is_new is a String rather than an int flag, so checks on it compare text; noread below is a
	 * separate int and neither is derived from the other.
	 */
	public String				is_new;
	public String				reply;
	public String				replytime;
	public String				replyuid;
	public int noread;
	/**
	 * No accessor here validates, trims or copies; null strings and any int pass through
	 * unchanged.
	 */
	public int getPmid() {
		return pmid;
	}
	public void setPmid(int pmid) {
		this.pmid = pmid;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgfromuid() {
		return msgfromuid;
	}
	public void setMsgfromuid(String msgfromuid) {
		this.msgfromuid = msgfromuid;
	}
	public String getMsgfrom() {
		return msgfrom;
	}
	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}
	public String getMsgtouid() {
		return msgtouid;
	}
	public void setMsgtouid(String msgtouid) {
		this.msgtouid = msgtouid;
	}
	public String getMsgtoname() {
		return msgtoname;
	}
	public void setMsgtoname(String msgtoname) {
		this.msgtoname = msgtoname;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getIs_new() {
		return is_new;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getReplytime() {
		return replytime;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public String getReplyuid() {
		return replyuid;
	}
	public void setReplyuid(String replyuid) {
		this.replyuid = replyuid;
	}
	public int getNoread() {
		return noread;
	}
	public void setNoread(int noread) {
		this.noread = noread;
	}

}
