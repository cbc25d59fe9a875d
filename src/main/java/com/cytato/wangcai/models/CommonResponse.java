/*
 * Generic holder for an int code, a text message and a payload of any type T; all three are public
 * and set directly.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class CommonResponse<T> implements Serializable {

	private static final long serialVersionUID = 5213230387175987834L;
	public int code;
	public String msg;
	public T data;

	@Override public String toString() {
		// Each field goes on its own tab-indented line between braces, msg is wrapped in single
		// quotes, and a null msg or data prints as null.
		return "CommonResponse{" + "\n" + "\t" + "code=" + code + "\n" + "\t" + "msg='" + msg + '\'' + "\n" + "\t" + "data=" + data + "\n" + '}';
	}
}
