/*
 * Serializable store space listing in which the ints engagein, category, area and rent each carry
 * a _cn display string, alongside the audit, click and fee ints and contact strings.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class StoreTenementModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564872862L;

	public int					uid;
	public int					id;
	public String				title;
	public String				tag;
	public int					engagein;
	public String				engagein_cn;
	public int					category;
	public String				category_cn;
	/**
	 * The int area and rent are stored apart from their _cn text, so setting one does not change
	 * the other.
	 */
	public int					area;
	public String				area_cn;
	public int					rent;
	public String				rent_cn;
	public int					audit;
	public String				district_cn;
	public int					click;
	public String				refreshtime;
	public String				mobile;
	public String				district;
	/**
	 * fee is a plain int with no range check, so zero or negative values are kept as given.
	 */
	public int					fee;
	public String				addtime;
	public String				contact;
}
