/*
 * Builds the community home screen: a scrolling list whose header holds an auto-rolling banner and
 * a paged grid of menu shortcuts, followed by two notice groups. onViewCreated sends the
 * menu-title request and builds the header once per fragment instance. initView then loads both
 * notice groups, and when the second one arrives it attaches the header and the adapter to the
 * expandable list. The banner is refilled on every resume and rolled by the shared handler while
 * isRolling is set; onPause and onDestroy clear that flag. Tapping a notice fetches a matching
 * suggestion into the "detail" preferences before the handler opens the notice detail.
 */
package com.dalberix.android.property.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.quickdev.library.utils.JsonUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.dalberix.android.property.R;
import com.dalberix.android.property.activity.CommunityNoticeActivity;
import com.dalberix.android.property.activity.MainActivity;
import com.dalberix.android.property.activity.MapActivity;
import com.dalberix.android.property.activity.NoticeDetail;
import com.dalberix.android.property.activity.OnLineRepairsActivity;
import com.dalberix.android.property.activity.SuggestionListActivity;
import com.ly.quickdev.library.activity.WebViewActivity;
import com.dalberix.android.property.adpter.BannerAdapter;
import com.dalberix.android.property.adpter.GridViewAdpter;
import com.dalberix.android.property.adpter.MyRecyerViewAdp;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.GroupBean;
import com.dalberix.android.property.bean.HomeBean;
import com.dalberix.android.property.bean.Image;
import com.dalberix.android.property.bean.Notice;
import com.dalberix.android.property.bean.Suggestion;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    public HomeFragment(){};

    // first viewpage   item title
    public static final String[] ITEM_NAME_1 = {"项目介绍", "社区公告", "在线报修", "便民服务", "联系物业", "物业服务", "我的建议", "我的位置"};
    // first viewpage   item icon
    public static final int[] ICON_PAGE_1 = {R.drawable.pic_1_1, R.drawable.pic_1_2, R.drawable.pic_1_3, R.drawable.pic_1_4, R.drawable.pic_1_5, R.drawable.pic_1_6,
            R.drawable.pic_1_7, R.drawable.pic_1_8};

    // second viewpage   item title
    public static final String[] ITEM_NAME_2 = {"费用查缴", "物业新闻", "家政服务", "访客通行", "绿化保洁", "一卡通", "我的租赁", "我的家人"};
    // second viewpage  item icon
    public static final int[] ICON_PAGE_2 = {R.drawable.pic_2_1, R.drawable.pic_2_2, R.drawable.pic_2_3, R.drawable.pic_2_4, R.drawable.pic_2_5, R.drawable.pic_2_6,
            R.drawable.pic_2_7, R.drawable.pic_2_8};

    // third viewpage   item title
    public static final String[] ITEM_NAME_3 = {"物业停车", "业主信用", "二手交易", "活动预约", "小区团购", "APP推荐", "常用网站", "外链服务"};
    // third viewpage  item icon
    public static final int[] ICON_PAGE_3 = {R.drawable.pic_3_1, R.drawable.pic_3_2, R.drawable.pic_3_3, R.drawable.pic_3_4, R.drawable.pic_3_5, R.drawable.pic_3_6,
            R.drawable.pic_3_7, R.drawable.pic_3_8};
    //具体参数
    private ExpandableListView expandView;
    /**
     * Kept on the fragment instance, so when only the view is rebuilt it is already non-null and
     * onViewCreated skips the menu request and the header build.
     */
    private LinearLayout headView;
    private LinearLayout footView;
    private RecyclerView rv;
    /**
     * Created on the first footer fill; later fills only notify it.
     */
    private MyRecyerViewAdp recyAdp;
    private CirclePageIndicator indicatorGv;
    private CirclePageIndicator indicatorAdv;
    private List<User> footData;
    private ViewPager vpGrids;
    private ViewPager vpImage;
    /**
     * Set in initView and read later by the 我的建议 menu click to pass the user id.
     */
    private User user;

    //expandview   grouplist
    private List<GroupBean> groupData;
    /**
     * Menu titles from the index-menu response, in server order. It is only ever appended to, and
     * it alone drives the menu pager's page count and the page-0 click routing.
     */
    private List<String> strList = new ArrayList<>();
    /**
     * Each notice callback replaces this before storing it in its group, so afterwards it holds
     * whichever group answered last.
     */
    private List<Notice> noticeList;
    private Notice notice;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This branch runs once per fragment instance, which also keeps strList from being filled
        // twice.
        if(headView==null){
            YFHttpClientImpl.getInstance().getIndexMenuList(new YFAjaxCallBack() {

                @Override
                public void onReceiveData(String data, String msg, int errorCode) {
                    // Only the first HomeBean is read, so an empty result would make get(0) throw.
                    // Its name holds every title joined by commas, so "a,b,c" gives three entries.
                    final List<HomeBean> homebeanlist= JsonUtils.parseList(data,HomeBean.class);
                    String [] str=homebeanlist.get(0).getName().split(",");
                    for(int i=0;i<str.length;i++){
                        strList.add(str[i]);
                    }
                    // Makes the pager recount its pages; with 10 titles getCount moves from 1 to
                    // 2.
                    vpGrids.getAdapter().notifyDataSetChanged();
                }
                @Override
                public void onReceiveError(String msg, int errorCode) {
                    // On failure strList stays empty, so the grid keeps one page and every page-0
                    // tap falls to the not-yet-available dialog.
                    showToast(msg);
                }
            });
            // The header is built right after the request is sent, before the request returns. The
            // menu pager is told once the titles arrive, and then counts its pages from them.
            initHeadView();
        }
        view.findViewById(R.id.tv_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address label always opens the map screen.
                startActivity(new Intent(getActivity(), MapActivity.class));
            }
        });
        // Unlike the header, the notice groups are reloaded each time the view is created.
        initView(view);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so the first resume sends a second banner request. Later
        // resumes restart the rolling that onPause stopped, once the response arrives.
        initBannerData(vpImage);
    }

    /**
     * Prepares a horizontal RecyclerView inside the footer layout, then fills it.
     */
    private void initFootView() {
        footData = new ArrayList<>();
        footView = (LinearLayout) View.inflate(getActivity(),R.layout.home_fragment_expand_footview,null);
        rv = (RecyclerView) footView.findViewById(R.id.rv_home_fragment_footview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        getFootData();
    }

    private void getFootData() {
        // Six User entries with a fixed name and an empty head are built off the main thread.
        // Adapter work is then posted back to the UI thread, the only thread allowed to touch
        // views.
        new Thread(){
            public void run(){
                for (int j = 0; j < 6; j++) {
                    User footBean = new User();
                    footBean.setOwnename("张三");
                    footBean.setHead("");
                    footData.add(footBean);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first fill creates and sets the adapter; any later fill only
                        // notifies it that footData changed.
                        if(recyAdp==null){
                            recyAdp = new MyRecyerViewAdp(getActivity(),footData,rv);
                            rv.setAdapter(recyAdp);
                        }else{
                            recyAdp.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();

    }


    //加载首页头布局
    private void initHeadView() {
        // Inflated with no parent because it becomes a list header rather than part of this
        // fragment's layout.
        headView = (LinearLayout) View.inflate(getActivity(),R.layout.home_fragment_expand_headview,null);
        vpImage = (ViewPager) headView.findViewById(R.id.vp_head_adv_home);
        vpGrids = (ViewPager) headView.findViewById(R.id.vp_head_choice_home);
        indicatorAdv = (CirclePageIndicator)headView.findViewById(R.id.indicator_adv);
        indicatorGv = (CirclePageIndicator) headView.findViewById(R.id.indicator_grid);
        // Set before any titles arrive, so the first getCount returns 1 page.
        vpGrids.setAdapter(new MenuItemViewPagerAdapter());
        // The banner callback also binds indicatorAdv, once images exist.
        initBannerData(vpImage);
        // CirclePageIndicator needs the pager to already have an adapter, so this call must come
        // after setAdapter.
        indicatorGv.setViewPager(vpGrids);
    }

    private void initExpandView(View view) {
        expandView = (ExpandableListView) view.findViewById(R.id.elv_home);
        // The header is added before setAdapter, because older ListView versions reject headers
        // added afterwards.
        expandView.addHeaderView(headView);
        // The adapter reads groupData live, so each group's list must be set before this is
        // called.
        expandView.setAdapter(new MyExpandableAdp());
    }

    private void getData() {
    }

    private void initView(final View view) {
        // Assumes a logged-in user; its area and id key both notice requests.
        user= YFLoginManager.getInstance(getActivity()).getUser();
        // Two fixed groups: index 0 is 紧急通知 and index 1 is 普通公告.
        groupData = new ArrayList<>();
        GroupBean groupBean = new GroupBean();
        groupBean.setName("紧急通知");
        groupData.add(groupBean);
        GroupBean groupBean1 = new GroupBean();
        groupBean1.setName("普通公告");
        groupData.add(groupBean1);
        // The "2" list fills group 0 and the "1" list below fills group 1. Whichever response
        // arrives second builds the expandable list, so the header and both groups are attached
        // only once both have loaded. A flag left set by an earlier view's pair is cleared first.
        list1Load = list2Load = false;
        YFHttpClientImpl.getInstance().getNoticeList(user.getAreaid(), user.getId(), "2", new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                List<Notice> list = JsonUtils.parseList(data,Notice.class);
                noticeList = new ArrayList<>();
                int count = 0 ;
                // At most two notices are kept: 5 results give 2, 2 give 2 and 1 gives 1.
                if(list.size() < 3){
                   count = list.size();
                }else{
                    count = 2;
                }
                for(int i= 0 ;i < count ;i++){
                    noticeList.add(list.get(i));
                }
                groupData.get(0).setList(noticeList);
                list1Load = true;
                if(list2Load){
                    list1Load = false;
                    initExpandView(view);
                }
            }
            @Override
            public void onReceiveError(String msg, int errorCode) {
             // On failure this group's flag never becomes true, so initExpandView is not reached
             // and the list stays without header or groups for this view.
             showToast(msg);
            }
        });
        YFHttpClientImpl.getInstance().getNoticeList(user.getAreaid(), user.getId(), "1", new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                List<Notice> list = JsonUtils.parseList(data,Notice.class);
                noticeList= new ArrayList<>();
                int count = 0 ;
                if(list.size() < 3){
                    count = list.size();
                }else{
                    count = 2;
                }
                // Same two-item cap as group 0; 4 results keep the first 2.
                for(int i= 0 ;i < count ;i++){
                    noticeList.add(list.get(i));
                }
                groupData.get(1).setList(noticeList);
                list2Load  = true;
                if(list1Load){
                    list2Load = false;
                    initExpandView(view);
                }
            }
            @Override
            public void onReceiveError(String msg, int errorCode) {
                // As with group 0, a failure here leaves the expandable list unbuilt.
                showToast(msg);
            }
        });
    }
    /**
     * 显示此功能尚未开放，敬请期待
     */
    private void showNoContentDialog(){
        // The positive button has no listener, so tapping it only dismisses the dialog.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("此功能尚未开放，敬请期待");
        builder.setPositiveButton("好的",null);
        builder.show();
    }
    /**
     * Adapter over groupData. Children are the capped notice lists, and every group is forced open
     * while it is drawn.
     */
    class MyExpandableAdp extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose response has not arrived has a null list and counts as 0 children.
            return groupData.get(groupPosition).getList() == null?0:groupData.get(groupPosition).getList().size();
        }

        @Override
        public GroupBean getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public Notice getChild(int groupPosition, int childPosition) {
            // No null check is done; the list only asks for children below getChildrenCount, which
            // is 0 for a null list.
            return groupData.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Expanding on every draw means the user can never leave a group collapsed.
            expandView.expandGroup(groupPosition);

            ViewHolder viewholder = ViewHolder.get(getActivity(),convertView,parent,R.layout.home_fragment_expand_group,groupPosition,0);
            GroupBean group = groupData.get(groupPosition);
            RelativeLayout rl = (RelativeLayout) viewholder.getView(R.id.rl_home_group_title);
            int type = 1;
            // Even positions get type 1 and the pic_fenlei2 background, odd ones type 0 and
            // pic_fenlei1. So group 0, filled by the "2" request, opens the notice list with type
            // 1, and group 1 opens it with type 0.
            if(groupPosition % 2 ==0){
                type = 1;
                rl.setBackgroundResource(R.drawable.pic_fenlei2);
            }else{
                type = 0;
                rl.setBackgroundResource(R.drawable.pic_fenlei1);
            }
            // A final copy of type, so the click listener below can capture it.
            final int i = type;
            TextView title = (TextView) viewholder.getView(R.id.tv_home_frament_group_name);
            title.setText(group.getName());
            viewholder.getView(R.id.tv_home_frament_group_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), CommunityNoticeActivity.class).putExtra("type",i));
                }
            });
            viewholder.setText(R.id.tv_home_frament_group_more,"更多");
            return viewholder.getConvertView();
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Log.e("postion", "" + groupPosition + childPosition);
            ViewHolder viewholder = ViewHolder.get(getActivity(), convertView, parent, R.layout.home_fragment_expand_item1, childPosition, 0);
            viewholder.setText(R.id.message_title, groupData.get(groupPosition).getList().get(childPosition).getTitle());
            // Shows the first ten characters of createtime; a value shorter than ten characters
            // would throw here.
            viewholder.setText(R.id.message_time, groupData.get(groupPosition).getList().get(childPosition).getCreatetime().substring(0, 10));
            viewholder.setText(R.id.message_content, groupData.get(groupPosition).getList().get(childPosition).getStrContent());
            AppContext.loadImageWithDefault(viewholder.getView(R.id.message_iv),groupData.get(groupPosition).getList().get(childPosition).getImg());
            // The listener sits on the row view itself, because isChildSelectable returns false
            // and the list therefore dispatches no child clicks.
            viewholder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked notice is stored in a field; getSuggestion takes it from there
                    // and hands it to the what==10 message.
                    notice = getChild(groupPosition,childPosition);
                    getSuggestion(childPosition);
                }
            });
            return viewholder.getConvertView();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
    //第一个（两个）banner的填充
    private List<Image> images= new ArrayList<Image>();
    /**
     * The first banner entry. Its imgPath array feeds both the banner adapter and the roll's
     * wrap-around length.
     */
    Image image;
    private void initBannerData(final ViewPager viewPager) {
        // Reads the user again here rather than the field, because this also runs from
        // initHeadView before initView has set it.
        User user= YFLoginManager.getInstance(getActivity()).getUser();
        YFHttpClientImpl.getInstance().getTopBanner(user.getAreaid(), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                images= JsonUtils.parseList(data,Image.class);
                // A null or empty result returns before touching the pager, so any earlier adapter
                // and any roll in progress are left as they were.
                if(images==null||images.isEmpty()){
                    return;
                }
                image=images.get(0);
                // Only the first Image is shown; its path array is what the pager pages through.
                viewPager.setAdapter(new BannerAdapter(getActivity(),image.getImgPath()));
                isRolling = true;
                // Pending ticks are removed first, so repeated calls from the header build and
                // from each resume never run two loops side by side. The first tick follows after
                // 3 seconds.
                handler.removeMessages(Roll);
                handler.sendEmptyMessageDelayed(Roll,3000);
                // Binds to the vpImage field, which is the pager both callers pass in.
                indicatorAdv.setViewPager(vpImage);
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
            }
        });
    }

    /**
     * 图片的循环滚动
     */
      boolean isRolling;
      /**
       * Holds the index of the next banner page the roll moves to.
       */
      int i=0;
      /**
       * Message code for a roll tick, kept apart from the 10 used to open a notice.
       */
      int Roll=99;
      /**
       * The handler owns two message kinds: what==10 opens the notice detail for the notice it
       * carries, and what==Roll advances the banner. Roll reschedules itself only while isRolling
       * is true, so clearing the flag in onPause or onDestroy ends the loop after at most one more
       * tick.
       */
      Handler handler=new Handler(){
          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              if(msg.what ==10){
                  startActivity(new Intent(getActivity(),NoticeDetail.class).putExtra("notice",(Notice) msg.obj));
              }else if(msg.what==Roll&&isRolling){

                  // Example with 3 paths: current page 2 gives 3, which is past the last index, so
                  // it wraps to 0. When image is still null there is no wrap.
                  i = vpImage.getCurrentItem();
//要是这个item的position是这个适配器里加载图片的长度减一，（说明到底了）
                  i++;
                  if(image!=null){
                      if(i > image.getImgPath().length-1){
                          i=0;
                      }}
                  System.out.println("weizhi" + i);
                  vpImage.setCurrentItem(i);
                  // After the first 3-second delay, each tick reschedules at 7 seconds.
                  handler.sendEmptyMessageDelayed(Roll, 7000);
              }
          }};


    /*
    *第一个（两个）GridViewPager的填充
    */
    class MenuItemViewPagerAdapter extends PagerAdapter {
        /**
         * Pages follow the title count: 1–8 give 1 page, 9–16 give 2, 17–24 give 3. An empty list
         * or more than 24 titles keeps the starting value of 1.
         */
        @Override
        public int getCount() {
            int count = 1;
            if(strList.size()<=8){
                count=1;
            }else if(strList.size()<=16&&strList.size()>8){
                count=2;
            }else if(strList.size()<=24&& strList.size()>16){
               count=3;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the GridView itself as the page key, so identity is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's own GridView, the same object that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int gridPosition) {
            // A new grid is built for every instantiated page, and gridPosition picks both its
            // click behaviour and its icon set.
            GridView gv = new GridView(getActivity());
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (gridPosition){
                        case 0:
                            // On the first page, the click is routed by the title at that position
                            // in strList. The grid itself shows ITEM_NAME_1, so the two lists must
                            // stay in the same order. Any title not handled here, or not loaded
                            // (yet), shows the not-yet-available dialog.
                            switch (position < strList.size() ? strList.get(position) : ""){
                                case "项目介绍":
                                    Intent intentProject = new Intent(getActivity(), WebViewActivity.class).putExtra("url", "http://api.estate-service.example:8887/html/jianjie.html").putExtra("title", "项目介绍");
                                    startActivity(intentProject);
                                    break;
                                case "在线报修":
                                    Intent intentRepair = new Intent(getActivity(), OnLineRepairsActivity.class);
                                    startActivity(intentRepair);
                                    break;
                                case "便民服务":
                                    // The cast assumes this fragment is hosted by MainActivity;
                                    // tab 1 is chosen there.
                                    MainActivity mainActivity= (MainActivity) getActivity();
                                    mainActivity.setCurrentTab (1);
                                    break;
                                case "物业服务":
                                    MainActivity mainActivity1= (MainActivity) getActivity();
                                    mainActivity1.setCurrentTab(2);
                                    break;
                                case "联系物业":
                                    Intent intent = new Intent(getActivity(),WebViewActivity.class).putExtra("url","http://api.estate-service.example:8887/html/lianxiwomen.html").putExtra("title","联系物业");
                                    startActivity(intent);
                                    break;
                                case "社区公告":
                                    Intent intentnotice = new Intent(getActivity(), CommunityNoticeActivity.class);
                                    startActivity(intentnotice);
                                    break;
                                case "我的建议":
                                    Intent intentSuggestion = new Intent(getActivity(), SuggestionListActivity.class);
                                    // Uses the user read in initView.
                                    intentSuggestion.putExtra("userId",user.getId());
                                    startActivity(intentSuggestion);
                                    break;
                                case "我的位置":
                                    Intent intentMap = new Intent(getActivity(),MapActivity.class);
                                    startActivity(intentMap);
                                    break;
                              default:
                                  showNoContentDialog();
                                    break;
                            }
                            break;
                        case 1:
                            //费用查缴，物业新闻，家政服务，访客通行，绿化保洁，一卡通,我的租赁,我的家人
                            showNoContentDialog();
                            break;
                        case 2:
                             //物业停车，业主信用，二手交易，活动预约, 小区团购, APP推荐, 常用网站，外链服务
                            showNoContentDialog();
                            break;
                    }
                    }
            });
            // Four columns, so the eight items on each page form two rows.
            gv.setNumColumns(4);
            gv.setBackgroundResource(R.color.white);
            gv.setGravity(Gravity.CENTER);
            // Only pages 0–2 get an adapter; getCount never exceeds 3, so no other page is
            // created.
            switch (gridPosition) {
                case 0:
                    gv.setAdapter(new GridViewAdpter(getActivity(), gv, ICON_PAGE_1, ITEM_NAME_1, 4));
                    break;
                case 1:
                    gv.setAdapter(new GridViewAdpter(getActivity(), gv, ICON_PAGE_2, ITEM_NAME_2, 4));
                    break;
                case 2:
                    gv.setAdapter(new GridViewAdpter(getActivity(), gv, ICON_PAGE_3, ITEM_NAME_3, 4));
                    break;
            }
            // Under the PagerAdapter contract the page must be added to the container before its
            // key is returned.
            container.addView(gv);
            return gv;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the roll loop: the next Roll message is ignored and not rescheduled.
        isRolling=false;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the banner; onResume restarts it once a fresh banner response
        // arrives.
        isRolling=false;
    }

    /**
     * Join flags for the two notice requests in initView; each one is cleared again when it
     * triggers the list build.
     */
    boolean list1Load;
    boolean list2Load;
    /**
     * Looks up the suggestion tied to the tapped notice. It stores the result in the "detail"
     * preferences and then asks the handler to open the detail screen.
     */
    private void getSuggestion(int position){
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        // The notice is copied now, so a second tap before this response arrives cannot swap which
        // notice is stored and opened.
        final Notice tapped = notice;
        YFHttpClientImpl.getInstance().getSuggestionByNote(Integer.valueOf(user.getId()), tapped.getId(), "2", new YFAjaxCallBack() {
              @Override
              public void onReceiveData(String data, String msg, int errorCode) {
                  List<Suggestion> list = JsonUtils.parseList(data, Suggestion.class);
                  SharedPreferences sharedPre = getActivity().getSharedPreferences("detail", getActivity().MODE_PRIVATE);
                  SharedPreferences.Editor edit = sharedPre.edit();
                  if (list == null || list.isEmpty()) {
                      // With no suggestion, every key in "detail" is wiped, which removes values
                      // left by an earlier tap.
                      edit.clear().commit();
                  } else {
                      Suggestion sg = list.get(0);
                      // Only the first suggestion is stored, together with the id of the notice it
                      // belongs to.
                      edit.putBoolean("isPush", true);
                      edit.putString("noticeId", tapped.getId());
                      edit.putString("title", sg.getTitle());
                      edit.putString("content", sg.getContent());
                      // commit writes synchronously, so these values are saved before the open
                      // message is posted.
                      edit.commit();
                  }
                  // Posted on both the empty and the filled branch. On a request error only a
                  // toast appears and no detail screen opens.
                  handler.obtainMessage(10, tapped).sendToTarget();
              }

              @Override
              public void onReceiveError(String msg, int errorCode) {
                  showToast(msg);
              }
          }
        );
    }

}
