/*
 * Base list adapter that keeps its rows in a List and hands each row's data to a subclass: getView
 * looks the item up with getItem and passes it to buildView, which every subclass must supply. The
 * add, remove and clear methods change the list without notifying observers, so callers notify the
 * view themselves.
 */
package com.ralsanex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected List<T> items = new ArrayList<T>();

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void add(int position, T item) {
		items.add(position, item);
	}

	public void addAll(Collection<? extends T> c) {
		items.addAll(c);
	}
	public void addAll(int position, Collection<? extends T> items) {
		this.items.addAll(position, items);
	}

	/**
	 * 获取下标为position的数据（如果没有数据返回null）
	 * 
	 * @param position
	 * @return item or null
	 */
	@Override
	public T getItem(int position) {
		// Past the end this gives null rather than throwing.
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes when items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, getItem(position));
	}

	protected void sendState(View convertView, View msgView, T item) {
	};

	protected abstract View buildView(int position, View convertView, ViewGroup parent, T item);

	public void clear() {
		items.clear();
	}

	public boolean remove(T object) {
		return items.remove(object);
	}

	public T remove(int index) {
		return items.remove(index);
	}

	/**
	 * Scans from the end, so the last match wins: for items [a, b, a], indexOf(a) returns 2.
	 */
	public int indexOf(T object) {
		for (int i = getCount(); i > 0; i--) {
			if (object.equals(getItem(i - 1))) {
				return i - 1;
			}
		}
		return -1;
	}
}
