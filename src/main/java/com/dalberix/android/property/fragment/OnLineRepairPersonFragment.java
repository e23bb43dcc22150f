/*
 * Lets the logged-in user file an online repair request, with name, mobile and address prefilled
 * from the stored user, a content field capped at num characters, and up to three photos. Picking
 * a photo runs addImage(View), which creates the ImageTools that onActivityResult later depends
 * on. Each result is added to imageData and imgUrl, saved to a file and uploaded at once. The
 * server's reply is added to imageUrl only on success, and a failed upload removes the entries
 * just added. On submit, toRepair checks the fields, joins imageUrl with ";" and sends the request
 * with addRepair, closing the host activity when it succeeds.
 */
package com.dalberix.android.property.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class OnLineRepairPersonFragment extends BaseFragment implements RecylerAdapter.OnItemLongClickListener {
    private TextView toWrite;
    private ImageView uploadImg;
    private EditText reName, reMobile, reAddress, reContent;
    private Button toRepair;
    /**
     * Picked bitmaps, counted against the three-photo limit; index i matches index i of imgUrl.
     */
    private ArrayList<Bitmap> imageData;
    /**
     * Paths of the local files saved from the picked bitmaps.
     */
    private ArrayList<String> imgUrl;
    private RecyclerView rv;
    private RecylerAdapter adapter;
    private ImageTools imageTools;
    /**
     * Maximum length of the repair content in characters, enforced in afterTextChanged.
     */
    public int num = 100;
    /**
     * Values returned by the server for uploaded photos; these, not the local paths, are sent with
     * the request.
     */
    private ArrayList<String> imageUrl;
    /**
     * Reused buffer for joining image values; toRepair resets it before each use.
     */
    private StringBuilder sb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created in onCreate rather than in initView, so recreating the view keeps
        // photos already picked.
        sb = new StringBuilder();
        imageData = new ArrayList<Bitmap>();
        imgUrl = new ArrayList<String>();
        imageUrl = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.on_line_repairs_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        reName = (EditText) view.findViewById(R.id.et_repair_name);
        reMobile = (EditText) view.findViewById(R.id.et_repair_mobile);
        reAddress = (EditText) view.findViewById(R.id.et_repair_address);
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        // Prefills from the stored user, so a logged-in user must exist before this view is built.
        reName.setText(user.getOwnename());
        reMobile.setText(user.getTel());
        reAddress.setText(user.getSpecificAddress());
        reContent = (EditText) view.findViewById(R.id.et_repair_content);
        reContent.requestFocus();
        reContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll container from taking the touch so the multi-line
                // field can scroll itself; returning false still lets the EditText handle the
                // event.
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
                // Keeps the whole new text, which afterTextChanged measures against num.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = reContent.getSelectionStart();
                selectionEnd = reContent.getSelectionEnd();
                // For example, with num 100, typing a 101st character leaves the cursor at 101, so
                // delete(100, 101) removes that character and the cursor is put back at 100.
                if (temp.length() > num) {
                    showToast("亲，报修内容不能超过100字哦！");
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    // setText resets the cursor, which is why the selection is restored on the
                    // next line.
                    reContent.setText(s);
                    reContent.setSelection(tempSelection);
                }

            }
        });
        toWrite = (TextView) view.findViewById(R.id.tv_to_write);
        // All three clickable views route through this fragment's onClick, which calls
        // BaseFragment's onClick first.
        toWrite.setOnClickListener(this);
        uploadImg = (ImageView) view.findViewById(R.id.iv_upload_img);
        uploadImg.setOnClickListener(this);
        rv = (RecyclerView) view.findViewById(R.id.re_add_photo);
        rv.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        toRepair = (Button) view.findViewById(R.id.btn_repair);
        toRepair.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imageTools is assigned only in addImage(View), so this relies on the picker having been
        // opened from this fragment before any result arrives.
        imageTools.onActivityResult(requestCode, resultCode, data, new ImageTools.OnBitmapCreateListener() {
            @Override
            public void onBitmapCreate(Bitmap bitmap, String path) {
                imageData.add(bitmap);
                // The file is named after the current time in milliseconds, so photos picked one
                // after another get different names.
                String imagePath = Utils.saveMyBitmap(bitmap, System.currentTimeMillis() + "");
                imgUrl.add(imagePath);
                System.out.println("imagePath = " + imagePath);
                System.out.println("imgUrl.size() = " + imgUrl.size() + ", imagePath = " + imgUrl.get(0));
                // The upload starts right away; the photo strip is created or refreshed only when
                // the upload succeeds.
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
                // Counts picked bitmaps; a failed upload gives its slot back, as it drops its
                // bitmap.
                if (imageData.size() >= 3) {
                    showMessage("上传图片不能多于三张！", 1000);
                } else {
                    addImage(v);
                }
                break;
            case R.id.btn_repair:
                toRepair(v);
                break;
        }
    }

    private void addImage(View v) {
        // A new ImageTools is made for each pick and kept in the field so onActivityResult can
        // hand it the result; clipping is turned off.
        imageTools = new ImageTools(this);
        imageTools.showGetImageDialog("选择图片");
        imageTools.setShouldClip(false);
    }

    private void addImage(String imagePath) {
        showProgressDialog("正在上传图片...");
        YFHttpClientImpl.getInstance().uploadFile(imagePath, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int code) {
                cancelProgressDialog();
                showToast("上传成功");
                // Appended in the order uploads complete; toRepair joins them in that order.
                imageUrl.add(data);
                // Created on the first successful upload and built over the same imageData and
                // imgUrl lists, so later picks only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new RecylerAdapter(imageData, getActivity(), rv, imgUrl);
                    adapter.setOnItemLongClickListener(OnLineRepairPersonFragment.this);
                    rv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast("上传图片失败，请重新加载！");
                // Drops the failed photo, the last one added (a camera path may repeat), so the three
                // lists keep the same positions.
                imageData.remove(imgUrl.lastIndexOf(imagePath));
                imgUrl.remove(imgUrl.lastIndexOf(imagePath));
            }
        });

    }

    private void toWrite(View view) {
        // Makes the content field focusable and focuses it when the "write" view is tapped.
        reContent.setFocusable(true);
        reContent.setFocusableInTouchMode(true);
        reContent.requestFocus();
    }

    private void toRepair(View view) {
        // Checks run in order: blank name, blank mobile, mobile format, blank content; the first
        // failure shows a toast and stops.
        String strMobile = reMobile.getText().toString();
        String strName = reName.getText().toString();
        String strContent = reContent.getText().toString();
        if (StringUtils.isBlank(strName)) {
            showToast("报修人姓名不能为空！");
            return;
        }
        if (StringUtils.isBlank(strMobile)) {
            showToast("报修人手机号不能为空！");
            return;
        }
        if (!isMobileNO(strMobile)) {
            showToast("请输入正确的报修人手机号！");
            return;
        }
        if (StringUtils.isBlank(strContent)) {
            showToast("报修内容不能为空哦！");
            return;
        }
        //  确认报修
        String path = "";
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        // Cleared first, so a second tap on submit after a failure does not repeat earlier values.
        sb.setLength(0);
        if (imageUrl.size() > 0) {
            for (String imgPath : imageUrl) {
                sb.append(imgPath).append(";");
            }
            if (sb.length() > 0) {
                // For example, values "a" and "b" build "a;b;", and dropping the last character
                // gives "a;b"; with no uploads, path stays "".
                path = sb.substring(0, sb.length() - 1);
            }
        }
        System.out.println("imageUrl.size() = " + imageUrl.size());
        System.out.println("onLineRepair toRepair() strMobile = " + strMobile + ", strName = " + strName + ", strContent = " + strContent + ", path = " + path);
        showProgressDialog("正在提交数据，请稍候...");

        // "2" is sent as a fixed argument; on success the host activity closes, and on failure the
        // form stays filled for another try.
        YFHttpClientImpl.getInstance().addRepair(user.getId(), "2", strContent, strName, strMobile, path, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int code) {
                cancelProgressDialog();
                showToast("报修成功！");
                getActivity().finish();
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示：");
        builder.setMessage("确定要删除这张图片吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the item at the same index from the adapter and from both path lists,
                // relying on the lists sharing positions.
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
