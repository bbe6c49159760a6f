/*
 * Numeric keypad view for temperature entry: it inflates the shared numeric pad layout, binds the
 * value grid to the calculator keys and the erase grid to a single erase key, then enables input.
 * The adapter methods swap only the per-cell layouts, so callers can pick item sizes for standard,
 * medium or small displays after construction.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.CalculatorAdapter;

public class NumericTemperaturePad extends NumericPad {

	public NumericTemperaturePad(final Context context) {
		super(context);
	}

	public NumericTemperaturePad(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public NumericTemperaturePad(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	@Override
	protected void initLayout() {
		// Inflation must come first, because the findViewById calls below return views from this
		// inflated layout.
		inflate(getContext(), R.layout.layout_numeric_pad, this);
		mInputValue = "";
		// Single-entry array, so the erase grid shows exactly one cell with the localized erase
		// label.
		CALCULATOR_ERASE = new String[] { getResources().getString(R.string.calculator_erase) };
		mGridValues = (GridView) findViewById(R.id.gridValues);
		mGridErase = (GridView) findViewById(R.id.gridErase);
		initLayoutAdapters();
		enableNumericPad();
	}

	protected void initLayoutAdapters() {
		// Default sizing pairs the temperature item layout with the small erase cell.
		mGridValues.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_temp_item, CALCULATOR_ITEMS));
		mGridErase.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_small_erase, CALCULATOR_ERASE));
	}

	public void initLayoutAdaptersForMediumDisplay() {
		mGridValues.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_medium_item, CALCULATOR_ITEMS));
		mGridErase.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_erase, CALCULATOR_ERASE));
	}

	@Override
	public void initLayoutAdaptersForSmallDisplay() {
		mGridValues.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_small_item, CALCULATOR_ITEMS));
		mGridErase.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_small_erase, CALCULATOR_ERASE));
	}
}
