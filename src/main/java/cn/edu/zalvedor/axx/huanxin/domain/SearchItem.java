/*
 * Public-field holder for one contact search result parsed from JSON.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * 查询联系人搜索结果(json实体类)
 */
public class SearchItem {
	public String code;
	public String name;
	public String tx;
	public String type;
}
