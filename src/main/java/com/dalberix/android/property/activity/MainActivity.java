/*
 * Hosts the four main tabs through a base tab activity that reads titles, icons and fragment
 * classes from the getters below. onCreate resumes push, runs the update check, registers push
 * tags and alias, and routes to a screen according to the "flag" extra. onNewIntent repeats the
 * routing and, after a logout, registers the tags again and returns to the first tab. initTags
 * asks the server for the tags tied to the logged-in user's house and registers them with the push
 * service under the user's phone number.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ly.quickdev.library.activity.BaseFragmentTabActivity;
import com.ly.quickdev.library.utils.JsonUtils;
import com.umeng.update.UmengUpdateAgent;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClient;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.PushTags;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.fragment.AroundFragment;
import com.dalberix.android.property.fragment.HomeFragment;
import com.dalberix.android.property.fragment.MessageFragment;
import com.dalberix.android.property.fragment.PersonCenterFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页，主界面activity
 */
public class MainActivity extends BaseFragmentTabActivity {

	private LayoutInflater inflater;
	private FragmentTabHost tabHost;
	private List<Fragment> list;
	private boolean isLogout;

	/**
	 * Tag, fragmentClass and imageId are paired by position, so all three must keep the same
	 * length and order.
	 */
	private String[] Tag = new String[] { "首页", "周边", "物业服务", "个人中心" };
	private Class[] fragmentClass = new Class[] { HomeFragment.class,
			AroundFragment.class, MessageFragment.class,
			PersonCenterFragment.class };
	private int[] imageId = new int[] { R.drawable.home_tab_background,
			R.drawable.service_tab_background, R.drawable.message_tab_background,
			R.drawable.personcenter_tab_background };

	
	@Override
	public Bundle getFragmentArguments(int arg0) {
		// No tab fragment receives arguments.
		return null;
	}

	@Override
	public Class<? extends Fragment>[] getFragments() {
		return fragmentClass;
	}

	@Override
	public int[] getTabIcons() {
		return imageId;
	}

	@Override
	public String[] getTabTitles() {
		
		return Tag;
	}
	
	@Override
	public View getIndicatorView(int position) {
		// Starts from the base indicator view and only recolours its title; the tv_message view is
		// looked up but not changed.
		View v = super.getIndicatorView(position);
		TextView tv = (TextView) v.findViewById(R.id.title);
		TextView view = (TextView) v.findViewById(R.id.tv_message);
		//修改文字颜色
		tv.setTextColor(getResources().getColorStateList(R.color.text_color));
		
		return v;
	}
	
	public void setCurrentTab(int index) {
		// The index follows the order of Tag: 0 is the home tab, 2 the property service tab.
		mFragmentTabHost.setCurrentTab(index);
	}
	

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		JPushInterface.resumePush(getApplicationContext());
    	JPushInterface.setDebugMode(true); 
    	//友盟版本更新
		UmengUpdateAgent.update(this);
		//tag初始化
		initTags();
		
		// 推送跳转
		int flag = getIntent().getIntExtra("flag", 0);
		// flag comes from the intent that started this activity, such as the extra LoginActivity
		// forwards; it is 0 when absent.
		pushSkip(flag);
    }
    
    //极光推送跳转方法
    private void pushSkip(int flag) {
		// Flags 1 and 2 leave the user on the default tab. The checks below are tried in order,
		// and each match opens one screen and returns; unlisted values such as 0 do nothing. For
		// example, flag 112 falls in 110 to 114 and opens the notice list with type 2.
		if (flag==1||flag==2) {
			return;
		}
		//	物业报修
		if (flag==3) {
			Intent intent = new Intent(this,OrderListActivity.class);
			intent.putExtra("state", 2);
			startActivity(intent);
			return;
		}
		//	快递通知
		if (flag==4) {
			Intent intent = new Intent(this,MyExpressageActicity.class);
			startActivity(intent);
			return;
		}
		//	物业公告
		if (flag==101) {
			Intent intent = new Intent(this,CommunityNoticeActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			return;
		}
		if (flag>=110&&flag<=114) {
			Intent intent = new Intent(this,CommunityNoticeActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			return;
		}		
		if (flag==120) {
			// 120 switches to the third tab instead of starting another activity.
			setCurrentTab(2);
			return;
		}
		//投诉
		if (flag>=130&&flag<=131) {
			// The complaint list is opened for the stored user's id, so a saved user is needed
			// here.
			User user = YFLoginManager.getInstance(this).getUser();
			Intent intent = new Intent(this,SuggestionListActivity.class);
			intent.putExtra("userId", user.getId());
			startActivity(intent);
			return;
		}
		
	}

   @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to the existing instance is routed the same way as in onCreate.
		int flag = intent.getIntExtra("flag", 0);
		pushSkip(flag);
    		
		// isLogout is set only here; after a logout, the tags are registered again for the user
		// now stored and the home tab is selected.
		isLogout=intent.getBooleanExtra("isLogout", false);
		
		if(isLogout){
			initTags();
			JPushInterface.resumePush(getApplicationContext());
	    	JPushInterface.setDebugMode(true); 
	    	setCurrentTab(0);
			
		}
	}
    
	/**
	 * 初始化tag
	 */
	private void initTags() {
		// The user must already be saved by the login flow, because its house info and phone
		// number are read here.
		final User user = YFLoginManager.getInstance(this).getUser();
		// 通过房屋信息请求tag
		final YFHttpClient httpClient = YFHttpClientImpl.getInstance();
		httpClient.getHouseTag(user.getHouseInfo(), new YFAjaxCallBack() {

			@Override
			public void onReceiveData(String data, String msg, int errorCode) {
				List<PushTags>tagses=JsonUtils.parseList(data, PushTags.class);
				final Set<String> set = new HashSet<String>();
				// If no tags come back, the set stays empty and the alias is still set with no
				// tags. The five md5 values come from the first entry only, and the HashSet merges
				// equal values into one tag.
				if (!isEmpty(tagses)) {				
					PushTags tags=tagses.get(0);
					set.add(tags.getAreamd5());
					set.add(tags.getBuildingmd5());
					set.add(tags.getUnitmd5());
					set.add(tags.getFloormd5());
					set.add(tags.getHousenumbermd5());
				}
				// The phone number becomes the push alias; the result callback ignores the
				// returned status.
				JPushInterface.setAliasAndTags(getApplicationContext(), user.getTel(), set, new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						
					}
				});
				
			}
			@Override
			public void onReceiveError(String msg, int errorCode) {

			}
		});
		
	}
	
}
