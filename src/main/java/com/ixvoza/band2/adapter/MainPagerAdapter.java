package com.ixvoza.band2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.u;

import java.util.ArrayList;

/**
 * Pager over a fixed fragment list: a(position) returns the page's fragment and b() the page
 * count.
 */
public class MainPagerAdapter extends u
{
  private ArrayList fragments;

  public MainPagerAdapter(FragmentManager fm, ArrayList fragments)
  {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public Fragment a(int position)
  {
    return (Fragment) fragments.get(position);
  }

  @Override
  public int b()
  {
    return fragments.size();
  }
}
