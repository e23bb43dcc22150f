/*
 * Lists the users returned for the logged-in user's id. Each row is labelled by how closely the
 * neighbour's floor, unit or building matches the current user, and a tap opens a single chat with
 * that neighbour. The neighbors list and the adapter live on the fragment instance, not the view.
 * When the view is rebuilt while the instance is kept, the cached list is shown again without a
 * request. Pull-to-refresh sets flag and refetches, and setAdapter then notifies the adapter and
 * ends the refresh.
 */
package com.dalberix.android.property.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.chat.ChatActivity;
import com.dalberix.android.property.chat.Communication;
import com.dalberix.android.property.chat.Constants;
import com.dalberix.android.property.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AroundNeighborFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private BaseListviewAdpter<User> adp;
    private List<User> neighbors = new ArrayList<User>();
    /**
     * Read once per view creation and used both as the request id and as the reference for the row
     * labels.
     */
    private User user;
    private boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.surround_merchant_fragment, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = YFLoginManager.getInstance(getActivity()).getUser();
        initView(view);
        // A non-empty list means this instance already loaded data, so the existing adapter is
        // just re-attached to the new list view.
        if (!neighbors.isEmpty()) {
            setAdapter();
        } else {
            getData();
        }
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_surround_fragment_item);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Communication communication = new Communication();
                // The list's row positions include header views, so the header count is
                // subtracted; with one header, position 1 maps to neighbors[0].
                User neighbor = neighbors.get(position - listView.getRefreshableView().getHeaderViewsCount());
                communication.setPhone(neighbor.getTel());
                // The phone number is used both as the contact number and as the chat user code.
                communication.setUsercode(neighbor.getTel());
                communication.setUsername(neighbor.getAnonymous());
                communication.setPhoto(neighbor.getHead());
                // The Communication object travels under the "username" extra, and the chat type
                // is set to single chat.
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("username", communication).putExtra("type", Constants.TYPE_SINGLE_CHAT));
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = true;
                getData();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        YFHttpClientImpl.getInstance().lookNeighbor(user.getId(), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                if (getActivity() != null) {
                    List<User> list = JsonUtils.parseList(data, User.class);
                    neighbors.clear();
                    // Refilled in place because the adapter keeps a reference to this list.
                    neighbors.addAll(list);
                    setAdapter();
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                // Ends the refresh indicator so a failed pull does not leave it spinning.
                listView.onRefreshComplete();
                showToast(msg);
            }
        });
    }

    /**
     * 给listview 设置adpter
     */
    private void setAdapter() {
        if (adp == null) {
            // Built once over neighbors; each convert fills one row from a User.
            adp = new BaseListviewAdpter<User>(getActivity(), neighbors, R.layout.around_neighbor_item) {
                @Override
                public void convert(ViewHolder helper, User t) {
                    ImageView image = (ImageView) helper.getView(R.id.user_head);
                    String imgUrl = t.getHead();
                    // A blank head URL falls back to the bundled default avatar.
                    if (StringUtils.isNotBlank(imgUrl)) {
                        AppContext.loadImageWithDefault(image, imgUrl);
                    } else {
                        image.setImageResource(R.drawable.ic_default_avatar);
                    }
                    helper.setText(R.id.tv_user_name, t.getAnonymous());
                    // Checked in order floor, unit, building, and the first match picks the label;
                    // when none matches, the last label is used.
                    if (t.getFloor().equals(user.getFloor())) {
                        helper.setText(R.id.tv_user_remark, "(同层)");
                    } else if (t.getUnit().equals(user.getUnit())) {
                        helper.setText(R.id.tv_user_remark, "(同单元)");
                    } else if (t.getBuilding().equals(user.getBuilding())) {
                        helper.setText(R.id.tv_user_remark, "(同栋楼)");
                    } else {
                        helper.setText(R.id.tv_user_remark, "(同小区)");
                    }
                }
            };
            listView.setAdapter(adp);
        } else {
            // Only a pull-to-refresh needs the notify and the end of the refresh. In every other
            // case the adapter is just re-attached.
            if (flag) {
                adp.notifyDataSetChanged();
                flag = false;
                listView.onRefreshComplete();
            }
            listView.setAdapter(adp);
        }
    }
}
