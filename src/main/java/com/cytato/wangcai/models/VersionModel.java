/*
 * Read-only holder of a version number and a download URL; it has no setters.
 */
package com.cytato.wangcai.models;

/**
 * 版本信息（检查更新）
 */
public class VersionModel {
	private double	version;
	private String	down_url;

	public double getVersion() {
		return version;
	}

	public String getDown_url() {
		return down_url;
	}
}
