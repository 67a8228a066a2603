/*
 * Delivers lists of CashRecord and PayRecord objects, each paired with a boolean flag from its
 * source.
 */
package com.prilavia.interfer;

import com.prilavia.bean.CashRecord;
import com.prilavia.bean.PayRecord;

import java.util.ArrayList;

public interface OnPayrecordListener {
    public void  onCashrecord(boolean succes, ArrayList<CashRecord> cashRecords);
    public void onPayrecord(boolean start, ArrayList<PayRecord> payRecords);
}
