/*
 * Lets the user write a suggestion and either add it or edit an existing one, chosen by the "id"
 * extra: a non-blank id loads that suggestion and turns the button into an update, otherwise the
 * button adds. A "notice" extra ties a new suggestion to that notice. After a successful add, the
 * notice's id and the suggestion's title and content are saved in the "detail" preferences. Those
 * values make this screen show the text read-only on the next visit and make NoticeDetail relabel
 * its button. The button's onClick picks toAdd or toUpdate, and each runs checkEmpty first.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.Notice;
import com.dalberix.android.property.bean.Suggestion;
import com.dalberix.android.property.bean.SuggestionBean;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;

import java.util.List;

public class MySuggestionActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText msContent;
    private EditText msTitle;
    private TextView msXiaoQu;
    private TextView msGongGao;
    private Button btn;
    private User user;
    private String id;
    private List<Suggestion> list;
    private Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggestion);

        user = YFLoginManager.getInstance(this).getUser();

        // Present only when editing an existing suggestion; a blank or missing value means a new
        // one.
        id = getIntent().getStringExtra("id");

        notice = getIntent().getParcelableExtra("notice");


        msContent = (EditText) findViewById(R.id.et_suggestion_content);
        msTitle   = (EditText) findViewById(R.id.et_suggestion_title);
        msXiaoQu = (TextView) findViewById(R.id.tv_suggestion_area);
        msGongGao = (TextView) findViewById(R.id.tv_suggestion_gonggao_title);
        btn = (Button) findViewById(R.id.btn_suggestion);

        msXiaoQu.setText(user.getArea());
        findViewById(R.id.btn_suggestion).setOnClickListener(this);

        if(!StringUtils.isBlank(id)){
            initView();
            btn.setText("修改");

        }

        // The notice label and title stay hidden unless a notice was passed in.
        if(notice!=null){
            findViewById(R.id.tv_suggestion_gonggao).setVisibility(View.VISIBLE);
            msGongGao.setVisibility(View.VISIBLE);
            msGongGao.setText(notice.getTitle());

            SharedPreferences sharedPre=getSharedPreferences("detail", MODE_PRIVATE);
            // Only one notice is remembered, because each add overwrites noticeId. A match means
            // the user already answered this notice, so the stored text is shown locked and the
            // button is hidden.
            if(notice.getId().equals(sharedPre.getString("noticeId",""))){
                btn.setVisibility(View.GONE);
                msTitle.setFocusable(false);
                msContent.setFocusable(false);
                msTitle.setText(sharedPre.getString("title",""));
                msContent.setText(sharedPre.getString("content",""));
            }

        }
    }

    /**
     * Loads the suggestion named by id and fills the fields from the first result. Only a
     * suggestion whose state is "1", the value toAdd sets on creation, stays editable; any other
     * state hides the button and locks both fields. A failed load closes the screen.
     */
    private void initView() {
        YFHttpClientImpl.getInstance().getSuggestionById(id, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                list = JsonUtils.parseList(data, Suggestion.class);

                if(list!=null&&!list.isEmpty()){
                    msTitle.setText(list.get(0).getTitle());
                    msContent.setText(list.get(0).getContent());

                    if(!list.get(0).getSuggestionstate().equals("1")){
                        btn.setVisibility(View.INVISIBLE);
                        msTitle.setFocusable(false);
                        msContent.setFocusable(false);
                    }
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {

                showToast(msg);
                finish();
            }
        });


    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_suggestion:
                if (StringUtils.isBlank(id)) {
                    toAdd();
                } else {
                    toUpdate();
                }
                break;
        }
    }

    /**
     * Returns true when the title or the content is blank, with a toast about the first one
     * missing (the title is checked first); callers go on only on false.
     */
    private boolean checkEmpty() {

        boolean isEmpty = true;
        if (StringUtils.isBlank(msTitle.getText().toString())) {
            showToast("标题不能为空");
        } else if (StringUtils.isBlank(msContent.getText().toString())) {
            showToast("内容不能为空");
        } else {
            isEmpty = false;
        }

        return isEmpty;
    }

    private void toAdd() {
        if (!checkEmpty()) {

            final SuggestionBean bean = new SuggestionBean();
            bean.setTitle(msTitle.getText().toString());
            bean.setContent(msContent.getText().toString());
            bean.setId(user.getId());
            bean.setAreaId(user.getAreaid());
            bean.setState("1");
            // Type "2" links the suggestion to the notice's id; type "3" links it to the user's
            // area id. Both are sent in the same suggestionId field.
            if(notice!=null){
                bean.setType("2");
                bean.setSuggestionId(notice.getId());
            }else{
                bean.setType("3");
                bean.setSuggestionId(user.getAreaid());
            }
            showProgressDialog("正在提交数据，请稍候...");

            YFHttpClientImpl.getInstance().addSuggestion(bean, new YFAjaxCallBack() {
                @Override
                public void onReceiveData(String data, String msg, int errorCode) {
                    cancelProgressDialog();

                    showToast("提交成功");



                    // onCreate here and NoticeDetail read these keys back for the same notice;
                    // commit writes them before NoticeDetail is started.
                    if(notice!=null){
                        SharedPreferences sharedPre=getSharedPreferences("detail", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPre.edit();
                        editor.putBoolean("isPush", true);
                        editor.putString("noticeId",notice.getId());
                        editor.putString("title",bean.getTitle());
                        editor.putString("content",bean.getContent());
                        editor.commit();
                        startActivity(new Intent(MySuggestionActivity.this, NoticeDetail.class).putExtra("notice", notice));


                    }
                     // The screen closes on success in both cases; when a notice was given, its
                     // detail screen has just been opened in its place.
                     getActivity().finish();
                }

                @Override
                public void onReceiveError(String msg, int errorCode) {
                    cancelProgressDialog();
                    showToast(msg);
                    // A failed add closes the screen, while a failed update in toUpdate leaves it
                    // open for another try.
                    finish();
                }
            });
        }
    }

    private void toUpdate() {
        if (!checkEmpty()) {
            showProgressDialog("正在提交数据，请稍候...");
            YFHttpClientImpl.getInstance().updateSuggestion(id, msTitle.getText().toString(),
                    msContent.getText().toString(), new YFAjaxCallBack() {
                        @Override
                        public void onReceiveData(String data, String msg, int errorCode) {
                            cancelProgressDialog();

                            showToast("更新成功");

                                // After an update the screen closes and this user's suggestion
                                // list is opened.
                                getActivity().finish();
                                startActivity(new Intent(MySuggestionActivity.this, SuggestionListActivity.class).putExtra("userId", user.getId()));


                        }

                        @Override
                        public void onReceiveError(String msg, int errorCode) {
                            cancelProgressDialog();
                            showToast(msg);
                        }
                    });
        }
    }
}
