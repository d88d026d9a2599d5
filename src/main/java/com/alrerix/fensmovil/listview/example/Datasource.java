/*
 * Singleton in-memory source of 74 labels, "Item 1" to "Item 74", handed out in pages by offset
 * and page size.
 */
package com.alrerix.fensmovil.listview.example;

import java.util.ArrayList;
import java.util.List;

public class Datasource {

	private List<String> data = null;
	private static final int SIZE = 74;
	private static Datasource datasource;

	private Datasource() {
		data = new ArrayList<String>(SIZE);

		for (int i = 1; i <= SIZE; i++) {
			data.add("Item " + i);
		}
	}

	public static Datasource getInstance() {
		if (datasource == null) {
			datasource = new Datasource();
		}

		return datasource;
	}

	public List<String> getData(int offset, int pageSize) {
		List<String> result = new ArrayList<String>(pageSize);

		// Clamps the end to the list size, so offset 70 with page size 10 returns four items; an
		// offset past the size makes subList throw.
		int limit = offset + pageSize > data.size() ? data.size() : offset
				+ pageSize;

		List<String> subList = data.subList(offset, limit);

		result.addAll(subList);

		return result;
	}

	public int getSize() {
		return SIZE;
	}
}
