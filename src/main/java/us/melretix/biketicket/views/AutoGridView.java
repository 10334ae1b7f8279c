/*
 * Lays out a grid whose column count can come from an integer resource referenced by the layout's
 * numColumns attribute, and which evens out row heights. The constructors read that attribute. The
 * column count is also recorded whenever it is set from code. After each layout pass, every child
 * in a row is given the tallest height in that row as its minimum height.
 */
package us.melretix.biketicket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

public class AutoGridView extends GridView {
	/**
	 * Resource id taken from the numColumns attribute. It is only read when the view is inflated
	 * from XML.
	 */
	private int numColumnsResId;
	/**
	 * Stays 1 when the view is built from code and setNumColumns is never called.
	 */
	private int numColumns = 1;

	public AutoGridView(Context context) {
		super(context);
	}

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readNumColumnsAttribute(attrs);
	}

	public AutoGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readNumColumnsAttribute(attrs);
	}

	/**
	 * Scans the attributes by name and stops at the first numColumns match. If there is no match,
	 * numColumns keeps its value of 1.
	 */
	private void readNumColumnsAttribute(AttributeSet attrs) {
		int attributeCount = attrs.getAttributeCount();
		if (attributeCount > 0) {
			for (int j = 0; j < attributeCount; j++) {
				String attributeName = attrs.getAttributeName(j);
				if ((attributeName != null) && (attributeName.equals("numColumns"))) {
					this.numColumnsResId = attrs
							.getAttributeResourceValue(j, 1);
					loadNumColumnsFromResources();
					break;
				}
			}
		}
		Log.d("AutoGridView", "numColumns set to: " + this.numColumns);
	}

	private void loadNumColumnsFromResources() {
		this.numColumns = getContext().getResources().getInteger(
				this.numColumnsResId);
	}

	@Override
	public void setNumColumns(int columns) {
		this.numColumns = columns;
		// The copy is kept here because matchChildHeights needs the row width.
		super.setNumColumns(columns);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		matchChildHeights();
	}

	// Gives every child of a row the height of the row's tallest child.
	private void matchChildHeights() {
		for (int i = 0; i < getChildCount(); i += this.numColumns) {
			int maxHeight = 0;
			// In a last row that is only partly filled, getChildAt returns null for missing slots,
			// and those slots are skipped. For example, with 3 columns and heights 40, 60 and 50,
			// all three get a minimum of 60.
			for (int k = i; k < i + this.numColumns; k++) {
				View child = getChildAt(k);
				if ((child != null) && (child.getHeight() > maxHeight))
					maxHeight = child.getHeight();
			}
			if (maxHeight > 0) {
				for (int l = i; l < i + this.numColumns; l++) {
					View child = getChildAt(l);
					if (child != null)
						child.setMinimumHeight(maxHeight);
				}
			}
		}
	}
}
