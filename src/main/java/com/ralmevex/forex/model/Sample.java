/*
 * Plain holder of the six string values of one forward table row, with a getter and setter for
 * each value and no checks; a value that is never set stays null.
 */
package com.ralmevex.forex.model;

/** One row of a forward table reply: its six values. */
public class Sample
{
	/**
	 * Declared together, but each has its own accessor pair below, so a seventh value needs a
	 * field, a getter and a setter.
	 */
	private String CellValue0, CellValue1, CellValue2, CellValue3, CellValue4, CellValue5;

	public String getCellValue0()
	{
		return CellValue0;
	}

	public void setCellValue0(String cellValue0)
	{
		CellValue0 = cellValue0;
	}

	public String getCellValue1()
	{
		return CellValue1;
	}

	public void setCellValue1(String cellValue1)
	{
		CellValue1 = cellValue1;
	}

	public String getCellValue2()
	{
		return CellValue2;
	}

	public void setCellValue2(String cellValue2)
	{
		CellValue2 = cellValue2;
	}

	public String getCellValue3()
	{
		return CellValue3;
	}

	public void setCellValue3(String cellValue3)
	{
		CellValue3 = cellValue3;
	}

	public String getCellValue4()
	{
		return CellValue4;
	}

	public void setCellValue4(String cellValue4)
	{
		CellValue4 = cellValue4;
	}

	public String getCellValue5()
	{
		return CellValue5;
	}

	public void setCellValue5(String cellValue5)
	{
		CellValue5 = cellValue5;
	}
}
