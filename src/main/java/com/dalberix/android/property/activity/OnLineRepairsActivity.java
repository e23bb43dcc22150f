/*
 * Switches between two repair fragments, personal and public, in one container using two tabs.
 * onCreate creates both fragments once and shows the personal one. Tab clicks reach setOnClick in
 * the SetTabState subclass, which calls switchtoPerson or switchtoPublic to mark the tab and
 * replace the fragment.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.fragment.OnLineRepairPersonFragment;
import com.dalberix.android.property.fragment.OnLineRepairPublicFragment;
import com.dalberix.android.property.util.SetTabState;

public class OnLineRepairsActivity extends BaseTitleActivity {

	private TextView[] tvTab;

	private SetTabState setTab;

	private OnLineRepairPersonFragment personFrag;
	private OnLineRepairPublicFragment publicFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.on_line_repairs_activity);

		initObject();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.on_line_repairs_content, personFrag).commit();
	}

	private void initObject() {
		personFrag = new OnLineRepairPersonFragment();
		publicFrag = new OnLineRepairPublicFragment();
		// Index 0 is the public tab and 1 the personal tab; the index passed to setState follows
		// this order, and index 1 starts selected to match the personal fragment shown first.
		tvTab =new TextView[]{(TextView) findViewById(R.id.tv_on_line_public) ,
				(TextView) findViewById(R.id.tv_on_line_person)};
		tvTab[1].setSelected(true);
		setTab = new SetTabState(tvTab) {

			@Override
			public void setOnClick(View v) {
				switch (v.getId()) {
				case R.id.tv_on_line_public:
					switchtoPublic();
					break;
				case R.id.tv_on_line_person:
					switchtoPerson();
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void switchtoPerson(){
		Fragment frag = getSupportFragmentManager()
				.findFragmentById(R.id.on_line_repairs_content);
		// Replacing only when the other fragment is showing keeps a repeated tap on the current
		// tab from rebuilding it; the same two instances are reused on every switch.
		if (frag == null || !(frag instanceof OnLineRepairPersonFragment)) {
			setTab.setState(1, null);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.on_line_repairs_content, personFrag).commit();
		}
	}
	
	private void switchtoPublic(){
		Fragment frag = getSupportFragmentManager()
				.findFragmentById(R.id.on_line_repairs_content);
		if (frag == null || !(frag instanceof OnLineRepairPublicFragment)) {
			setTab.setState(0, null);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.on_line_repairs_content, publicFrag).commit();
		}
	}
}
