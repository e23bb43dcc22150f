/*
 * Shows a stored message's content, time and sender name from the "SP_MSG" preferences, with the
 * address line hidden; the text is filled only when the starting intent sets "isHas" to true, and
 * otherwise the layout's own text stays.
 */
package com.dalberix.android.property.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.property.R;

public class NoteDetail extends BaseTitleActivity{
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_detail);
		findViewById(R.id.tv_note_address).setVisibility(View.GONE);
		tv_name = (TextView) findViewById(R.id.tv_note_name);
		tv_time = (TextView) findViewById(R.id.tv_note_time);
		tv_content = (TextView) findViewById(R.id.tv_note_content);
		SharedPreferences sp=getSharedPreferences("SP_MSG", MODE_PRIVATE);

		// Missing keys fall back to empty strings.
		if(getIntent().getBooleanExtra("isHas",false)){
			tv_content.setText(sp.getString("content",""));
			tv_time.setText(sp.getString("time",""));
			tv_name.setText(sp.getString("anonymous",""));

		}

	}

	
	
}
