/*
 * Shows the prepayment layout; onCreate only sets the content view and adds no behaviour.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;

import com.dalberix.android.property.R;

public class PrePayActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_pay);
	}
}
