/*
 * Shows a grid of nine lab menu items. The view is inflated once and reused. Each click is mapped
 * to an index from 0 to 8. Only indexes 0 and 1 open LabActivity, passing the index as the "which"
 * extra, and every other index shows a toast.
 */
package com.ixvoza.band2.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvoza.band2.R;

public class LabMenuFragment extends Fragment implements View.OnClickListener {
  private View rootView;
  private LinearLayout[] menuItems = new LinearLayout[9];
  /**
   * The field is static, so the context passed to the latest newInstance call is the one every
   * instance uses for intents and toasts.
   */
  private static Context appContext;

  public static LabMenuFragment newInstance(Context context, Bundle arguments) {
    LabMenuFragment fragment = new LabMenuFragment();
    fragment.setArguments(arguments);
    appContext = context;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is cached, so a later call returns the same view and skips re-binding the
    // nine click listeners.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_labmenu, container, false);

      menuItems[0] = (LinearLayout) rootView.findViewById(R.id.menu_one);
      menuItems[1] = (LinearLayout) rootView.findViewById(R.id.menu_two);
      menuItems[2] = (LinearLayout) rootView.findViewById(R.id.menu_three);
      menuItems[3] = (LinearLayout) rootView.findViewById(R.id.menu_four);
      menuItems[4] = (LinearLayout) rootView.findViewById(R.id.menu_five);
      menuItems[5] = (LinearLayout) rootView.findViewById(R.id.menu_six);
      menuItems[6] = (LinearLayout) rootView.findViewById(R.id.menu_seven);
      menuItems[7] = (LinearLayout) rootView.findViewById(R.id.menu_eight);
      menuItems[8] = (LinearLayout) rootView.findViewById(R.id.menu_nine);

      // The loop relies on all nine slots having been filled by the lookups above.
      for (int i = 0; i < menuItems.length; i++) {
        menuItems[i].setOnClickListener(this);
      }
    }
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onClick(View v) {
    // A view id that matches no case leaves which at 0, so that click opens LabActivity with index
    // 0.
    int which = 0;
    switch (v.getId()) {
      case R.id.menu_one:
        which = 0;
        break;
      case R.id.menu_two:
        which = 1;
        break;
      case R.id.menu_three:
        which = 2;
        break;
      case R.id.menu_four:
        which = 3;
        break;
      case R.id.menu_five:
        which = 4;
        break;
      case R.id.menu_six:
        which = 5;
        break;
      case R.id.menu_seven:
        which = 6;
        break;
      case R.id.menu_eight:
        which = 7;
        break;
      case R.id.menu_nine:
        which = 8;
        break;
    }
    // Indexes 0 and 1 both go to the same activity, which tells them apart by the "which" extra.
    if (which == 0 || which == 1) {
      Intent intent = new Intent(appContext, LabActivity.class);
      intent.putExtra("which", which);
      startActivity(intent);
    } else {
      Toast.makeText(appContext, "敬请期待！", Toast.LENGTH_SHORT).show();
    }

  }

}
