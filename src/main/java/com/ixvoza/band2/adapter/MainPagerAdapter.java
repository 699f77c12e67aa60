package com.ixvoza.band2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a fixed fragment list: getItem(position) returns the page's fragment and getCount() the page
 * count.
 */
public class MainPagerAdapter extends FragmentPagerAdapter
{
  private ArrayList fragments;

  public MainPagerAdapter(FragmentManager fm, ArrayList fragments)
  {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position)
  {
    return (Fragment) fragments.get(position);
  }

  @Override
  public int getCount()
  {
    return fragments.size();
  }
}
