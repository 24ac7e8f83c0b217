package com.ralmevex.forex.model;

/** One cell of the forward table; the table places it by its index in the lists it is given. */
public class Cell
{
	private final String mData;

	public Cell(int id, String data)
	{
		this.mData = data;
	}

	public String getData()
	{
		return mData;
	}
}
