/*
 * Shows the payment history layout; onCreate only sets the content view and loads no data.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;

import com.dalberix.android.property.R;

/**
 * 缴费历史记录
 */
public class PaymentHistoryActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_history);
	}

}
