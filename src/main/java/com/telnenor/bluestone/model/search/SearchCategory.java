/*
 * ActiveAndroid row for a search category: a parent name plus its child values, stored together as
 * one JSON string column and converted to and from a list with fastjson.
 */
package com.telnenor.bluestone.model.search;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.JSON;

import java.util.List;

@Table(name = "SearchCategories")
public class SearchCategory extends Model {
	@Column(name = "ParentName")
	private String name;

	@Column(name = "ChildCategories")
	private String valuesJson;

	/**
	 * Not a column; rebuilt from valuesJson by getValues.
	 */
	private List<SearchCategoryValue> values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SearchCategoryValue> getValues() {
		// Reparses on each call while valuesJson is non-empty; with no JSON it returns whatever
		// setValues stored, or null.
		if (!TextUtils.isEmpty(valuesJson)) {
			values = JSON.parseArray(valuesJson, SearchCategoryValue.class);
		}
		return values;
	}

	public void setValues(List<SearchCategoryValue> values) {
		this.values = values;
		// Keeps the column in step with the list so that a save persists it.
		valuesJson = JSON.toJSONString(this.values);
	}
}
