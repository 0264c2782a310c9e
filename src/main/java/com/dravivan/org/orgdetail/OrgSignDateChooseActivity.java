/*
 * Shows a single-selection calendar and opens the sign-in list for the date the user taps, for
 * either an organization or an enterprise, depending on which launcher started it. actionLuanch
 * sets only the org id and actionLuanch2 sets only the enterprise id, and onCreate reads both
 * back. The header label is kept in step with the month whenever the arrow buttons move the
 * calendar. Future dates are ignored, today is sent as an empty date, and past dates are sent as a
 * yyyyMMdd string.
 */
package com.dravivan.org.orgdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.CalendarView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrgSignDateChooseActivity extends BaseActivity{
	private	CalendarView	calendar;
	private	ImageButton	calendarLeft;
	private	TextView	calendarCenter;
	private	ImageButton	calendarRight;
	private SimpleDateFormat format;
	private	TitleModule	titlemodule;
	private String mOrgId; 
	private static final String	ORGID = "ORGID";
	private String mEnterpriseId;
	private static final String	ENTERPRISEID = "ENTERPRISEID";
	
	/**
	 * Both launchers put the same id value under different keys, and the click handler checks the
	 * org key first.
	 */
	public static void actionLuanch(Activity activity, String groupId){
		Intent intent = new Intent(activity.getBaseContext(), OrgSignDateChooseActivity.class);
		intent.putExtra(ORGID, groupId);
		activity.startActivity(intent);
	}
	
	public static void actionLuanch2(Activity activity, String groupId){
		Intent intent = new Intent(activity.getBaseContext(), OrgSignDateChooseActivity.class);
		intent.putExtra(ENTERPRISEID, groupId);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_sign_date_layout);
		mOrgId = getIntent().getStringExtra(ORGID);
		mEnterpriseId = getIntent().getStringExtra(ENTERPRISEID);
		initTitle();
		// The yyyyMMdd format yields fixed-width digit strings, which lets the click handler
		// compare dates as plain strings.
		format = new SimpleDateFormat("yyyyMMdd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView)findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton)findViewById(R.id.calendarRight);
		try {
			// The calendar is set up from a fixed start date, and a parse failure only prints a
			// stack trace, leaving the calendar as it was.
			calendar.setCalendarData(format.parse("20150101"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (ProductConfig.isGreenUI()) {
			calendarCenter.setText(calendar.getYearAndmonth());
		}else {
			// The calendar gives its month as "year-month", for example "2015-01", and this splits
			// it into two parts so that localized year and month words can follow each part.
			String[] date = calendar.getYearAndmonth().split("-");
			calendarCenter.setText(date[0] + getString(R.string.year) + date[1] + getString(R.string.month));
		}
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrows always build the label with the year and month words, in both UI
				// branches.
				String[] date = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(date[0] + getString(R.string.year) + date[1] + getString(R.string.month));
			}
		});
		
		calendarRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] date = calendar.clickRightMonth().split("-");
				calendarCenter.setText(date[0] + getString(R.string.year) + date[1] + getString(R.string.month));
			}
			
		});
		
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void onItemClick(Date downDate, Date upDate, Date clickDate) {
				// Selecting a range is turned off in onCreate, so the range toast runs only if
				// something else enables multi-select.
				if (calendar.isSelectMore()) {
					Toast.makeText(getApplicationContext(), format.format(downDate) + getString(R.string.to) + format.format(upDate),
							Toast.LENGTH_SHORT).show();
				} else {
					String date = "";
					// Comparing the formatted strings orders whole days, for example "20150301"
					// comes before "20150315", so any time on the same day counts as today.
					if (format.format(clickDate).compareTo(format.format(new Date())) < 0) {
						date = format.format(clickDate);
					} else if (format.format(clickDate).compareTo(format.format(new Date())) == 0) {
						date = "";
					} else {
						return;
					}
					// When neither id is set, a tap on a valid date opens nothing.
					if (!TextUtils.isEmpty(mOrgId)) {
						OrgSignListActivity.actionLuanch(OrgSignDateChooseActivity.this, date, mOrgId);
					}else if (!TextUtils.isEmpty(mEnterpriseId)) {

						OrgSignListActivity.actionLuanch2(OrgSignDateChooseActivity.this, date, mEnterpriseId);
					}
				}
			}
		});
		
	}
	
	private void initTitle(){
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.sign_date_title));
		titlemodule.setActionLeftIcon(R.drawable.icon_back);
		titlemodule.setEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared title listener reacts only to the left back area, which closes the
				// screen.
				if (v.getId() == R.id.left_img_event_layout) {
					finish();
				}
			}
		});
		
	}

}
