/*
 * A Cell used as a column header, which TableViewAdapter colours.
 */
package com.ralmevex.forex.model;

public class ColumnHeader extends Cell
{
	public ColumnHeader(int id, String data)
	{
		super(id, data);
	}
}
