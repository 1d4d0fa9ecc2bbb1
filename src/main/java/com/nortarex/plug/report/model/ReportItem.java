/*
 * Plain holder pairing an item id with its display name; the id is fixed at construction, while
 * the name can be replaced later through setName.
 */
package com.nortarex.plug.report.model;

/**
 * 报告单分类或检查项：id 为 classify_id，name 为显示的名称。
 */
public class ReportItem {
	private String id;
	private String name;

	public ReportItem() {
	}

	public ReportItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
