/*
 * Supplies the main screen's ViewPager with a new fragment for each page position: LiveMarkets at
 * 0, Calculator at 2, and a blank Fragment at every other position.
 */
package com.ralmevex.forex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralmevex.forex.fragments.Calculator;
import com.ralmevex.forex.fragments.LiveMarkets;

/** The main screen's pages: Live Markets, Research (an empty page) and Calculator. */
public class TabsPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * The page count comes from the caller; any position past 2 also gets a blank page.
	 */
	int mNumOfTabs;

	public TabsPagerAdapter(FragmentManager fm, int NumOfTabs)
	{
		super(fm);
		this.mNumOfTabs = NumOfTabs;
	}

	@Override
	public Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
				return new LiveMarkets();
			case 2:
				return new Calculator();
			default:
				return new Fragment();
		}
	}

	@Override
	public int getCount()
	{
		return mNumOfTabs;
	}
}
