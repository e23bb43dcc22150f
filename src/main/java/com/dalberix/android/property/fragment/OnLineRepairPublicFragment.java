/*
 * Collects a repair request. Name, mobile and address are prefilled from the logged-in user, the
 * description is capped at num characters, and up to three photos can be picked, uploaded one by
 * one and shown in a horizontal list. Three parallel lists track the photos: imageData holds the
 * bitmaps, imgUrl their saved local paths, and imageUrl the URLs returned by the upload call. A
 * picked image goes into the first two at once and into the third only when its upload succeeds.
 * Submitting validates the fields, joins the uploaded URLs with semicolons, sends them with the
 * request, and finishes the host activity on success.
 */
package com.dalberix.android.property.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.quickdev.library.utils.ImageTools;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.RecylerAdapter;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;
import com.dalberix.android.property.util.Utils;

import java.util.ArrayList;

public class OnLineRepairPublicFragment extends BaseFragment implements RecylerAdapter.OnItemLongClickListener {

    private EditText reName;
    private EditText reMobile;
    private EditText reAddress;
    private EditText reContent;
    private RecyclerView rv;

    private TextView toWrite;
    private ImageView uploadImg;
    private Button toRepair;

    /**
     * Reused buffer for joining upload URLs; toRepair clears it before each submit so a repeated
     * attempt does not carry entries from an earlier one.
     */
    private StringBuilder sb;
    private ArrayList<Bitmap> imageData;
    private ArrayList<String> imgUrl;
    /**
     * Holds only the URLs of uploads that succeeded, and is the list toRepair sends.
     */
    private ArrayList<String> imageUrl;
    /**
     * Set by addImage(View) before the picker opens; onActivityResult uses it to turn the picker
     * result into a bitmap.
     */
    private ImageTools imageTools;
    private RecylerAdapter adapter;

    /**
     * Maximum length of the repair description, checked by the text watcher in initView.
     */
    public int num = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sb = new StringBuilder();
        imageData = new ArrayList<>();
        imgUrl = new ArrayList<>();
        imageUrl = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.on_line_repairs_pub_fragment,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        reName = (EditText) view.findViewById(R.id.et_repair_name);
        reMobile = (EditText) view.findViewById(R.id.et_repair_mobile);
        reAddress = (EditText) view.findViewById(R.id.et_repair_address);
        /**
         * 在这把这些数据初始化
         */
        User user= YFLoginManager.getInstance(getActivity()).getUser();
        // getUser is dereferenced without a null check, so this screen expects a logged-in user
        // when its view is built.
        reName.setText(user.getOwnename());
        reMobile.setText(user.getTel());
        reAddress.setText(user.getSpecificAddress());
        reContent = (EditText) view.findViewById(R.id.et_repair_content);
        reContent.requestFocus();
        reContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent containers from intercepting this touch, so a drag scrolls the
                // multi-line content field instead of the page; returning false still lets the
                // EditText handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        reContent.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = reContent.getSelectionStart();
                selectionEnd = reContent.getSelectionEnd();
                // temp is the whole text after the change; when it is longer than num, the
                // character just before the cursor is deleted. For example, typing a 101st
                // character at the end puts both selection ends at 101, and delete(100, 101)
                // removes it.
                if (temp.length() > num) {
                    showToast("亲，报修内容不能超过100字哦！");
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    reContent.setText(s);
                    reContent.setSelection(tempSelection);
                }
            }
        });

        toWrite = (TextView) view.findViewById(R.id.tv_to_write);
        toWrite.setOnClickListener(this);
        uploadImg = (ImageView) view.findViewById(R.id.iv_upload_img);
        uploadImg.setOnClickListener(this);
        rv = (RecyclerView) view.findViewById(R.id.re_add_photo);
        rv.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal layout so the thumbnails of picked photos sit in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        toRepair = (Button) view.findViewById(R.id.btn_repair);
        toRepair.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // imageTools calls back with the picked bitmap, which is saved to a file named after the
        // current time in milliseconds and then uploaded.
        imageTools.onActivityResult(requestCode, resultCode, data, new ImageTools.OnBitmapCreateListener() {
            @Override
            public void onBitmapCreate(Bitmap bitmap, String path) {

                // The bitmap is counted before its upload succeeds; a failed upload takes it out
                // again.
                imageData.add(bitmap);


                String imagePath = Utils.saveMyBitmap(bitmap, String.valueOf(System.currentTimeMillis()));

                imgUrl.add(imagePath);

                // Calls the String overload, which uploads; the View overload only opens the
                // picker.
                addImage(imagePath);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_to_write:
                toWrite(v);
                break;
            case R.id.iv_upload_img:
                // imageData also counts photos whose upload is still running, so a fourth pick is
                // refused even before earlier uploads finish.
                if(imageData.size()>=3){
                    showMessage("上传图片不能多于三张！",1000);
                }else{
                    addImage(v);
                }
                break;
            case R.id.btn_repair:
                toRepair(v);
                break;
        }
    }

    private void addImage(View v) {
        // A fresh ImageTools for each tap, set not to crop the picked image.
        imageTools = new ImageTools(this);

        imageTools.showGetImageDialog("选择图片");

        imageTools.setShouldClip(false);
    }

    private void addImage(String imagePath) {

        showProgressDialog("正在上传图片...");

        YFHttpClientImpl.getInstance().uploadFile(imagePath, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                showToast("上传成功");

                // The server URL is stored only on success; a failed upload drops its bitmap and
                // local path instead, so the three lists stay in step.
                imageUrl.add(data);

                // The adapter is built on the first successful upload and is handed imageData and
                // imgUrl themselves, so later uploads only need notifyDataSetChanged.
                if (adapter == null) {

                    adapter = new RecylerAdapter(imageData, getActivity(), rv, imgUrl);

                    adapter.setOnItemLongClickListener(OnLineRepairPublicFragment.this);

                    rv.setAdapter(adapter);

                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast("上传图片失败，请重新加载");
                // The index is looked up in imgUrl before either removal, so the bitmap and path
                // at the same position are removed; lastIndexOf picks the newest entry if a path
                // repeats.
                imageData.remove(imgUrl.lastIndexOf(imagePath));
                imgUrl.remove(imgUrl.lastIndexOf(imagePath));
            }
        });
    }

    private void toWrite(View view) {
        // Makes the content field focusable again before requesting focus, so the request can take
        // effect.
        reContent.setFocusable(true);
        reContent.setFocusableInTouchMode(true);
        reContent.requestFocus();
    }

    private void toRepair(View view) {

        String strMobile = reMobile.getText().toString();
        String strName = reName.getText().toString();
        String strContent = reContent.getText().toString();
        // Checks run in order and the first failure shows its toast; nothing is sent until all of
        // them pass.
        if (StringUtils.isBlank(strName)) {
            showToast("报修人姓名不能为空！");
        } else if (StringUtils.isBlank(strMobile)) {
            showToast("报修人手机号不能为空！");
        } else if (!isMobileNO(strMobile)) {
            showToast("请输入正确的报修人手机号！");
        } else if (StringUtils.isBlank(strContent)) {
            showToast("报修内容不能为空哦！");
        } else {
            User user= YFLoginManager.getInstance(getActivity()).getUser();
            // With no logged-in user, valid input is not sent and no message is shown.
            if(user!=null) {

                String path = "";
                sb.setLength(0);
                // Each URL is appended with a trailing semicolon and the last one is cut off, so
                // URLs a and b become "a;b"; with no uploads path stays empty.
                if (imageUrl.size() > 0) {
                    for (String imgPath : imageUrl) {
                        sb.append(imgPath).append(";");
                    }
                    if (sb.length() > 0) {
                        path = sb.substring(0, sb.length() - 1);
                    }
                }

                showProgressDialog("正在提交数据，请稍候...");
                YFHttpClientImpl.getInstance().addRepair(user.getId(),"1", strContent, strName, strMobile, path, new YFAjaxCallBack(){

                    @Override
                    public void onReceiveData(String data, String msg, int errorCode) {
                        cancelProgressDialog();
                        showToast("报修成功！");
                        // Closes the host activity once the request is accepted.
                        getActivity().finish();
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

    @Override
    public void onItemLongClick(View view, final int position) {

        // Long-pressing a thumbnail asks for confirmation before the photo is removed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示：");
        builder.setMessage("确定要删除这张图片吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the adapter's entry, the local path and the uploaded URL at the same position.
                adapter.deleteItem(position);
                imgUrl.remove(position);
                imageUrl.remove(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }
}
