/*
 * Caches one record row's three text views for reuse by PayAdapter.
 */
package com.prilavia.adapter;

import android.widget.TextView;

class PayHolder{
	TextView lbcpaytitle;
	TextView lbc_money;
	TextView lbc_time;
}
