/*
 * Shows a dialog with three wheels for year, month and day, and hands the chosen values to a
 * caller's callback when the confirm text is tapped. The constructors fill the label arrays and
 * can take a preset date. initSetting finds the wheels in the dialog window, puts each at the
 * preset date or at today, and keeps the day wheel in step with the year and month. setDays reads
 * the year and month wheels and cuts the day wheel down to that month's length, so it must run
 * after those wheels are positioned.
 */
package com.prilavia.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.view.wheel.ArrayWheelAdapter;
import com.prilavia.view.wheel.MyDialog;
import com.prilavia.view.wheel.OnWheelChangedListener;
import com.prilavia.view.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LbcBirthFragment extends MyDialog implements
		android.view.View.OnClickListener {
	private WheelView lbcYear;
	private WheelView lbcmonth;
	private WheelView lbcday;
	private TextView lbcok;

	/**
	 * Receives the chosen date as the strings shown on the wheels, so month and day have no
	 * leading zero, for example "3" and "7".
	 */
	public interface CallBackDialog {
		public void calBackDialog(String y, String m, String d);
	}

	/**
	 * Index i holds the year i + 1900, so the wheel covers 1900 to 9999 and a year's position is
	 * year - 1900.
	 */
	private String yearStr[] = new String[8100];
	/**
	 * Index i holds i + 1, so a month wheel position is zero-based, the same as Calendar.MONTH.
	 */
	private String monthStr[] = new String[12];
	/**
	 * Holds all 31 day labels; setDays gives the day wheel only the first part of this array.
	 */
	private String dayhStr[] = new String[31];
	private Context mContext;
	private CallBackDialog callBackDialog;
	private List<Object> birthDate;
	/**
	 * The preset date with a 1-based month; these stay 0 when no preset date is given.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;

	public LbcBirthFragment(Context context) {
		super(context);
		mContext = context;
		layoutId = R.layout.lbcbirthlayout;
		for (int i = 0; i <= 8099; i++) {
			this.yearStr[i] = String.valueOf(i + 1900);
			Log.i("y-m-d", "y" + yearStr[i]);
		}
		for (int i = 0; i <= 11; i++) {
			this.monthStr[i] = String.valueOf(i + 1);
			Log.i("y-m-d", "m" + monthStr[i]);
		}
		for (int i = 0; i <= 30; i++) {
			this.dayhStr[i] = String.valueOf(i + 1);
			Log.i("y-m-d", "d" + dayhStr[i]);
		}
	}

	public LbcBirthFragment(Context context, CallBackDialog _callBackDialog) {
		this(context);
		this.mContext = context;
		this.callBackDialog = _callBackDialog;
	}

	/**
	 * A non-empty birthDate must hold at least three Integers in the order year, 1-based month,
	 * day. A null or empty list leaves the wheels to start at today.
	 */
	public LbcBirthFragment(Context context, List<Object> _birthDate,
			CallBackDialog _callBackDialog) {
		this(context);
		this.mContext = context;
		this.callBackDialog = _callBackDialog;
		this.birthDate = _birthDate;
		if (birthDate != null && birthDate.size() > 0) {
			year = (Integer) _birthDate.get(0);
			month = (Integer) _birthDate.get(1);
			day = (Integer) _birthDate.get(2);
		}
	}

	@Override
	public void onClick(View v) {
		// Each wheel position indexes its label array directly. The day adapter is always a
		// leading part of dayhStr, so the same index still finds the right label.
		String yearstr = yearStr[lbcYear.getCurrentItem()];
		String monthstr = monthStr[lbcmonth.getCurrentItem()];
		String daystr = dayhStr[lbcday.getCurrentItem()];
		if (callBackDialog != null) {
			callBackDialog.calBackDialog(yearstr, monthstr, daystr);
		}
		close();
	}

	@Override
	public void initSetting(Window window) {
		lbcYear = (WheelView) window.findViewById(R.id.lbcyear);
		lbcmonth = (WheelView) window.findViewById(R.id.lbcmonth);
		lbcday = (WheelView) window.findViewById(R.id.lbcday);
		// A base size of 18 is scaled by the app's density ratio and truncated to an int.
		int textSize = (int) (18 * LbcApplication.screenDensityDpiRadio);
		lbcYear.TEXT_SIZE = textSize;
		lbcmonth.TEXT_SIZE = textSize;
		lbcday.TEXT_SIZE = textSize;

		lbcYear.setCyclic(false);
		lbcmonth.setCyclic(false);
		lbcday.setCyclic(false);

		lbcok = (TextView) window.findViewById(R.id.lbcsure);
		lbcok.setOnClickListener(this);

		Calendar c = Calendar.getInstance();

		final int yy = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based preset month; both are
		// shifted back by 1 when the wheel is set.
		final int mon = c.get(Calendar.MONTH) + 1;
		final int dd = c.get(Calendar.DAY_OF_MONTH);

		lbcYear.setAdapter(new ArrayWheelAdapter<String>(yearStr));
		lbcYear.setVisibleItems(5);
		lbcmonth.setAdapter(new ArrayWheelAdapter<String>(monthStr));
		lbcmonth.setFocusable(true);
		lbcmonth.setVisibleItems(5);
		lbcday.setAdapter(new ArrayWheelAdapter<String>(dayhStr));
		lbcday.setFocusable(true);
		lbcday.setVisibleItems(5);
		// Labels map to positions by subtraction. For example, a preset of 1990, 5, 12 gives
		// positions 90, 4 and 11.
		if (birthDate != null && birthDate.size() > 0) {
			lbcYear.setCurrentItem(year - 1900);
			lbcmonth.setCurrentItem(month - 1);
			lbcday.setCurrentItem(day - 1);
		} else {
			lbcYear.setCurrentItem(yy - 1900);
			lbcmonth.setCurrentItem(mon - 1);
			lbcday.setCurrentItem(dd - 1);
		}
		// The listeners are only added below, so the day wheel is fitted here once. A preset day
		// of 31 in a 30-day month moves to position 29.
		setDays();

		// A change of year matters for February. Going from a leap year to a non-leap year cuts
		// the day wheel from 29 labels to 28.
		lbcYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		});

		lbcmonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		});

		lbcday.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});

	}

	/**
	 * The day wheel offers the days of the month picked on the year and month wheels; a day past
	 * its end moves to the last day.
	 */
	private void setDays() {
		Calendar c = Calendar.getInstance();
		// Clearing removes the time and other fields taken from the current instant, so only the
		// year and month set next decide the month length.
		c.clear();
		// The month position goes in unchanged because both it and Calendar's month are
		// zero-based. Day 1 is used because it exists in every month.
		c.set(lbcYear.getCurrentItem() + 1900, lbcmonth.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Copying the first days labels gives "1" to "30" for a 30-day month, for example.
		lbcday.setAdapter(new ArrayWheelAdapter<String>(Arrays.copyOf(dayhStr, days)));
		if (lbcday.getCurrentItem() >= days) {
			lbcday.setCurrentItem(days - 1);
		}
	}

}
