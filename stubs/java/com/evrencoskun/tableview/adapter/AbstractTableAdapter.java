/*
 * Stand-in for the TableView library's adapter base class, which no registry serves: it keeps the
 * column headers, row headers and cells, and has the TableView it is set on draw them again.
 */
package com.evrencoskun.tableview.adapter;

import android.content.Context;
import android.view.View;

import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableAdapter<CH, RH, C>
{
	protected final Context mContext;
	private List<CH> columnHeaders = new ArrayList<CH>();
	private List<RH> rowHeaders = new ArrayList<RH>();
	private List<List<C>> cells = new ArrayList<List<C>>();
	private TableView tableView;

	public AbstractTableAdapter(Context context)
	{
		mContext = context;
	}

	public abstract View getColumnHeaderView(CH columnHeader);

	public abstract View getRowHeaderView(RH rowHeader);

	public abstract View getCellView(C cell);

	public void setTableView(TableView tableView)
	{
		this.tableView = tableView;
	}

	public List<CH> getColumnHeaders()
	{
		return columnHeaders;
	}

	public List<RH> getRowHeaders()
	{
		return rowHeaders;
	}

	public List<List<C>> getCells()
	{
		return cells;
	}

	public void setAllItems(List<CH> columnHeaders, List<RH> rowHeaders, List<List<C>> cells)
	{
		this.columnHeaders = columnHeaders;
		this.rowHeaders = rowHeaders;
		this.cells = cells;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged()
	{
		if (tableView != null)
		{
			tableView.layoutItems(this);
		}
	}
}
