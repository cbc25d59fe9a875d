/*
 * Reply holding only an int code and a message, convertible to the generic CommonResponse.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

	private static final long serialVersionUID = -1477609349345966116L;

	public int code;
	public String msg;

	/**
	 * Copies code and msg into a new raw CommonResponse and leaves data null; because the type is
	 * raw, assigning it to a typed CommonResponse gives an unchecked warning.
	 */
	public CommonResponse toCommonResponse(){
		CommonResponse commonResponse = new CommonResponse();
		commonResponse.code = code;
		commonResponse.msg = msg;
		return commonResponse;
	}
}
