/*
 * Turns the forward table's models into views for the TableView library. Every cell, row header
 * and column header becomes a small centred TextView holding the model's data. Both header kinds
 * go through one shared path, which adds only the primary dark text colour.
 */
package com.ralmevex.forex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.ralmevex.forex.R;
import com.ralmevex.forex.model.Cell;
import com.ralmevex.forex.model.ColumnHeader;
import com.ralmevex.forex.model.RowHeader;

/** Shows the forward table's headers and cells as text. */
public class TableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell>
{
	public TableViewAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getColumnHeaderView(ColumnHeader columnHeader)
	{
		return getHeaderView(columnHeader);
	}

	@Override
	public View getRowHeaderView(RowHeader rowHeader)
	{
		return getHeaderView(rowHeader);
	}

	/**
	 * Takes Cell because both header types extend it; it builds the plain cell view first and then
	 * recolours it.
	 */
	private View getHeaderView(Cell header)
	{
		TextView view = getCellView(header);
		view.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
		return view;
	}

	@Override
	public TextView getCellView(Cell cell)
	{
		TextView view = new TextView(mContext);
		view.setText(cell.getData());
		view.setTextSize(11);
		view.setGravity(Gravity.CENTER);
		view.setPadding(2, 6, 2, 6);
		return view;
	}
}
