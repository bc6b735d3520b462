/*
 * Subclasses supply only getItemText and the item count. getItem inflates a new view when none is
 * given, finds its TextView, sets the text and chooses a size by comparing the index with
 * currentItem.
 */
package com.pelverel.wheel.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text adapter base for the wheel: item views are inflated from a layout and their text view shows
 * getItemText(index). The item at currentItem gets maxTextSize (sp), the others minTextSize; every
 * text view made is kept in getTextViews() so the caller can resize them later.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	/** Item layout */
	protected int itemResourceId;
	/** Id of the text view inside the item layout; 0 means the item layout itself is the text view */
	protected int itemTextResourceId;

	/**
	 * No method here changes it, so the large size stays on the item that was current at
	 * construction.
	 */
	protected int currentItem;
	protected int maxTextSize;
	protected int minTextSize;

	/**
	 * Grows with each new text view that getItem meets; the views are kept for the adapter's
	 * lifetime.
	 */
	private ArrayList<View> textViews = new ArrayList<View>();
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource,
			int itemTextResource, int currentItem, int maxTextSize,
			int minTextSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentItem = currentItem;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * @return the text views of all items created so far
	 */
	public ArrayList<View> getTextViews() {
		return textViews;
	}

	/**
	 * @return the text of the item at index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null instead of throwing; the wheel skips null views when
		// drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			// contains() stops a reused view from being listed twice.
			if (!textViews.contains(textView)) {
				textViews.add(textView);
			}
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// With currentItem 2, item 2 is drawn at maxTextSize and items 0, 1 and 3 at
			// minTextSize; this setTextSize overload takes sp.
			textView.setTextSize(index == currentItem ? maxTextSize : minTextSize);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Returns whatever view was passed in, null included; this adapter supplies no filler
		// view.
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId == 0) {
			// With id 0 the whole item must be a TextView; otherwise no text is set and the item
			// shows its layout as inflated.
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(itemTextResourceId);
	}
}
