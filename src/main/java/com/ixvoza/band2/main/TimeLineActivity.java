/*
 * History screen: a pull-to-refresh timeline list under a header showing month, day and weekday.
 * onCreate wires the views, typeface, listeners and a TimelineAdapter, then fills the header
 * through updateDate. listView, adapter, dayOffset and updateDate are package-visible, where the
 * listener classes given this activity can reach them.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.TimelineAdapter;
import com.ixvoza.band2.pulltorefresh.PullRefreshListener;
import com.ixvoza.band2.pulltorefresh.RefreshListView;
import com.ixvoza.band2.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 查看历史记录Activity
 */
public class TimeLineActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private SharedPreferences prefs;
	private TextView monthText;
	private TextView dayText;
	private TextView weekdayText;
	private String[]weekdayNames;
	
	RefreshListView listView;
	TimelineAdapter adapter;
	
	SimpleDateFormat dateFormat;
	/**
	 * Subtracted from the adapter count to pick the header day: with 7 items, an offset of 0 shows
	 * seven days ago and an offset of 7 shows today.
	 */
	int dayOffset=0;

	final void updateDate() {

		// The 1000L keeps the product in long arithmetic; in int it would overflow after about 24
		// days.
		Date date = new Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24
				* (adapter.getCount() - dayOffset));
	
		// getMonth is zero-based, hence the +1; getDay returns 0 for Sunday, so the weekday array
		// must hold seven names starting with Sunday.
		monthText.setText(date.getMonth()+1 + "");
		dayText.setText(date.getDate() + "");
		weekdayText.setText(weekdayNames[date.getDay()]);
		
	}
	
	private PullRefreshListener refreshListener;
	private AbsListView.OnScrollListener scrollListener;
	Context context;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			TimeLineActivity.this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline);
		context=this;
		prefs = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		
		backButton = (ImageView) findViewById(R.id.btn_back);
		monthText = (TextView) findViewById(R.id.tv_month);
		dayText = (TextView) findViewById(R.id.tv_day);
		weekdayText = (TextView) findViewById(R.id.tv_weekday);
		
		listView=(RefreshListView)this.findViewById(R.id.timelineList);
		monthText.setTypeface(AppConfig.typeface);
		dayText.setTypeface(AppConfig.typeface);
		weekdayText.setTypeface(AppConfig.typeface);
		// Build.VERSION.SDK is a string, so it is parsed; setOverScrollMode exists from
		// Gingerbread on.
		if(Integer.parseInt(android.os.Build.VERSION.SDK)>=Build.VERSION_CODES.GINGERBREAD)
		{
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		dateFormat=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		weekdayNames=this.getResources().getStringArray(R.array.weekday);
		refreshListener=new TimeLineRefreshListener(this);
		scrollListener=new TimeLineScrollListener(this);
	
		backButton.setOnClickListener(this);
		// Only pull-down refresh is active; loading more at the bottom is off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setPullRefreshListener(refreshListener);
		listView.setOnScrollListener(scrollListener);
		adapter=new TimelineAdapter(context,1);
		listView.setAdapter(adapter);
		
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new TimeLineLayoutListener(this));
		// Must follow setAdapter, because updateDate reads adapter.getCount().
		updateDate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
