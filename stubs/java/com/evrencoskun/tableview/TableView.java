/*
 * Stand-in for the TableView library's view, which no registry serves: a plain grid of the views
 * its adapter makes, the column headers on top and a row header before each row of cells.
 */
package com.evrencoskun.tableview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;

import java.util.List;

public class TableView extends LinearLayout
{
	public TableView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	public <CH, RH, C> void setAdapter(AbstractTableAdapter<CH, RH, C> adapter)
	{
		adapter.setTableView(this);
		layoutItems(adapter);
	}

	public <CH, RH, C> void layoutItems(AbstractTableAdapter<CH, RH, C> adapter)
	{
		removeAllViews();
		LinearLayout header = row();
		header.addView(new View(getContext()), cell());
		for (CH columnHeader : adapter.getColumnHeaders())
		{
			header.addView(adapter.getColumnHeaderView(columnHeader), cell());
		}
		List<RH> rowHeaders = adapter.getRowHeaders();
		for (int i = 0; i < rowHeaders.size(); i++)
		{
			LinearLayout row = row();
			row.addView(adapter.getRowHeaderView(rowHeaders.get(i)), cell());
			for (C cell : adapter.getCells().get(i))
			{
				row.addView(adapter.getCellView(cell), cell());
			}
		}
	}

	private LinearLayout row()
	{
		LinearLayout row = new LinearLayout(getContext());
		addView(row);
		return row;
	}

	private static LayoutParams cell()
	{
		return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
	}
}
