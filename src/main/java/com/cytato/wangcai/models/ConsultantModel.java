/*
 * Contact card for one consultant: an int id plus name, tel, mobile, QQ and picture strings.
 */
package com.cytato.wangcai.models;

public class ConsultantModel {
	public int		id;
	public String	name;
	public String	tel;
	public String	mobile;
	public String	qq;
	public String	pic;
}
