/*
 * Implemented by anything that supplies a text tip for search suggestions.
 */
package com.telnenor.bluestone.model.search;

public interface SearchSuggestSpec {
	String getTip();
}
