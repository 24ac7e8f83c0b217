/*
 * A Cell used as a row header, which TableViewAdapter colours.
 */
package com.ralmevex.forex.model;

public class RowHeader extends Cell
{
	public RowHeader(int id, String data)
	{
		super(id, data);
	}
}
