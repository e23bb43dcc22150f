/*
 * Inflates its layout on top of the titled base activity and adds no behaviour of its own.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;

import com.dalberix.android.property.R;

/**
 * 物业报停车辆
 */
public class PropertyStopCarActivity extends BaseTitleActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.property_stop_car_activity);
  }
}
