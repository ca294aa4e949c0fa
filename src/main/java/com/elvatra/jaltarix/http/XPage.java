package com.elvatra.jaltarix.http;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list reply: its number, the page count and the rows.
 */
public class XPage<T> implements Serializable {

	public int page;
	public int totalPages;
	public List<T> data;

	/**
	 * Fixed so stored copies stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
