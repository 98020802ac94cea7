/*
 * Lets a user explain a missed attendance sign-in: they type a reason, attach up to five photos
 * from the camera or gallery, and submit. In read-only mode it instead fetches a saved explanation
 * and its attachment paths and shows them, with keywords highlighted. Submission runs as a chain:
 * dealMessage checks the reason, uploadImg posts the compressed files, and sendMessage posts the
 * text with the "rows" string the upload returned. Photos arrive through the TakePhoto callbacks
 * or onActivityResult and pass through addPhotoToView for compression. They are collected in
 * imgFileList, which the grid adapter displays and the size checks read.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.practicemanage.ImgCycAdapter;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.luban.PhotoHelper;
import com.iflytek.practicemanage.luban.UriUtils;
import com.iflytek.practicemanage.util.IProgressDialog;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.widget.ShowPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.OnCompressListener;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoqinResonActivity extends Activity implements View.OnClickListener, InvokeListener, TakePhoto.TakeResultListener {;

    private EditText reason_et;
    private ImageView add_img;
    /**
     * Evaluates to 702. It is only checked in onActivityResult, where the picked image's Uri is
     * read from data.getData().
     */
    private final int REQUEST_CODE_ALBUM = 700+2;
    private RecyclerView imgRecyle;
    private ImgCycAdapter adapter;
    /**
     * Holds compressed files, appended only when compression succeeds. Its size enforces the
     * five-photo cap and decides whether dealMessage uploads before saving.
     */
    private List<File> imgFileList;
    private ShowPopupWindow showPopupWindow;
    private TextView mTitleTextView;
    private LinearLayout mLeftBtnView;
    private Button submit;
    private TextView checkadver_advise;
    private TextView checkadver_result;
    private TextView reason_tv;
    private TakePhoto takePhoto;
    private TextView fujian_txt;
    /**
     * Taken from the "value" extra. It is sent as "id" when fetching a record and as "signDate"
     * when saving one.
     */
    private String mId = "";
    /**
     * Read from the "isRead" extra, defaulting to false. It selects the read-only layout, the
     * adapter mode and whether the saved record is fetched.
     */
    private Boolean isRead;
    /**
     * Stored by invoke when a permission check must wait, so that onRequestPermissionsResult can
     * resume the pending TakePhoto call.
     */
    private InvokeParam invokeParam;
    /**
     * Forwarded to the detail request only when it equals "1".
     */
    private String state;

    //需要高亮显示的关键词，以逗号分隔
    private String mContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because it reads isRead from the intent and initData
        // uses that flag to build the adapter and decide whether to fetch. TakePhoto's onCreate
        // restores any state the library saved in onSaveInstanceState.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);
        initView();
        getTakePhoto().onCreate(savedInstanceState);
        initData();

    }

    private void initView() {
        checkadver_result = (TextView)findViewById(R.id.check_result);
        checkadver_advise = (TextView)findViewById(R.id.checkadver_advise);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mTitleTextView.setText("未签到维护");
        mLeftBtnView = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnView.setOnClickListener(this);
        imgRecyle = (RecyclerView) findViewById(R.id.imgRecyle);
        reason_et = (EditText) findViewById(R.id.reason_et);
        reason_tv = (TextView)findViewById(R.id.reason_tv);
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        fujian_txt = (TextView)findViewById(R.id.fujian_txt);
        if(getIntent() != null) {
            // The audit result and advice rows are shown only when the "title" extra is exactly
            // "已维护".
            if(getIntent().getStringExtra("title").equals("已维护")) {
                findViewById(R.id.checked_statues).setVisibility(View.VISIBLE);
                findViewById(R.id.checked_advertise).setVisibility(View.VISIBLE);
            }
            mId = getIntent().getStringExtra("value");
            isRead = getIntent().getBooleanExtra("isRead", false);
            state = getIntent().getStringExtra("state");
            mContent = getIntent().getStringExtra("content");
            // Read-only mode hides the editor, the add button and submit, and shows reason_tv for
            // the fetched text. Edit mode does the reverse.
            if(isRead) {
                submit.setVisibility(View.GONE);
                reason_et.setVisibility(View.GONE);
                reason_tv.setVisibility(View.VISIBLE);
                add_img.setVisibility(View.GONE);
                fujian_txt.setText("附件信息");
            } else {
                submit.setVisibility(View.VISIBLE);
                reason_et.setVisibility(View.VISIBLE);
                reason_tv.setVisibility(View.GONE);
                add_img.setVisibility(View.VISIBLE);
                fujian_txt.setText("附件上传");
            }
        }
    }

    /**
     * Fetches one saved record by mId. It expects JSON with a boolean "flag" and "data.sign"
     * holding auditResult, auditAdvice, appealExplain and a docList array whose entries carry a
     * "path". Text and paths are handed to showDetail.
     */
    private void getContentDetail() {
        String urlStr = "https://ims.school.example/signMobile/getSignAttendance.do";
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        // The null check is covered by the equals call. Any other state, including null, leaves
        // the parameter out.
        if(state != null && "1".equals(state)) {
            params.put("state", state);
        }
        // addCommonParams adds the shared request parameters on top of id and state.
        OkhttpUtil.getInstance().getDataFromInternet(urlStr, OkhttpUtil.addCommonParams(KaoqinResonActivity.this,params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // Dismissing first means the dialog closes on every outcome, including a null
                // result, which otherwise does nothing.
                progressDismiss();
                if(result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean flag = obj.getBoolean("flag");
                        if(flag) {
                            JSONObject realData = obj.getJSONObject("data");
                            JSONObject signObj = realData.getJSONObject("sign");
                            checkadver_result.setText(signObj.get("auditResult")+"");
                            checkadver_advise.setText(signObj.get("auditAdvice")+"");
                            String content  = signObj.getString("appealExplain");
                            JSONArray setArray = signObj.getJSONArray("docList");
                            final List<String> urlList = new ArrayList<>();
                            // An empty docList leaves urlList empty, so the grid shows no
                            // attachments.
                            if(setArray != null && setArray.length() > 0) {
                                for(int i=0;i<setArray.length();i++) {
                                    JSONObject tempObj = (JSONObject) setArray.get(i);
                                    String path = tempObj.getString("path");
                                    urlList.add(path);
                                }
                            }
                            // showDetail sets text and notifies the adapter, so it is posted to
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDetail(content, urlList);
                                }
                            });

                        } else {
                            Toast.makeText(KaoqinResonActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KaoqinResonActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                progressDismiss();
                Toast.makeText(KaoqinResonActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Highlights every occurrence of each comma-separated keyword in red. For example, with
     * mContent "late,sick" and content "sick and sick again", "sick" gets spans [0,4) and [9,13),
     * and "late" is skipped because it is absent. Empty pieces, as from "a,,b", are ignored.
     */
    private void showDetail(String content, List<String> urlList) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff3e21"));
        if(mContent != null && mContent.length() > 0) {
            String[] contentStr = mContent.split(",");
            for(int i=0;i<contentStr.length;i++) {
                if(contentStr[i] != null && contentStr[i].length() > 0) {
                    if(content.contains(contentStr[i])) {
                        int startIndex = content.indexOf(contentStr[i]);
                        int endIndex = startIndex + contentStr[i].length();
                        // CharacterStyle.wrap makes a fresh span object each time. One span
                        // instance can be attached to a Spannable only once, so reusing redSpan
                        // directly would move the colour to the last match.
                        builder.setSpan(CharacterStyle.wrap(redSpan),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        String tempStr = content.substring(endIndex, content.length());
                        // tempStr is the text after the previous match. While it still holds the
                        // keyword, indexOf from endIndex finds the next match. Because the search
                        // starts at the end of the last match, overlapping occurrences are not
                        // highlighted twice.
                        while (tempStr.contains(contentStr[i])) {
                            startIndex = content.indexOf(contentStr[i] ,endIndex);
                            endIndex = startIndex + contentStr[i].length();
                            builder.setSpan(CharacterStyle.wrap(redSpan),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tempStr = content.substring(endIndex, content.length());
                        }
                    }
                }
            }
        }
        reason_tv.setText(builder);
        // In read mode the adapter shows remote paths instead of local files.
        adapter.setUrlList(urlList);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        imgFileList = new ArrayList<>();
        // The adapter is told the five-image limit and the read-only flag. Images are laid out
        // four per row.
        adapter = new ImgCycAdapter(KaoqinResonActivity.this, 5, isRead);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(KaoqinResonActivity.this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imgRecyle.setLayoutManager(gridLayoutManager);
        imgRecyle.setAdapter(adapter);
        // Only read mode loads a saved record. Edit mode starts with an empty list.
        if(isRead) {
            getContentDetail();
        }
    }

    /**
     * 选择图片方式
     */
    private void chooseImg(String type) {
        // In the popup, the camera option acts only when type is "1", which is what onClick
        // passes. Both options refuse once five files are held. The popup closes only when a pick
        // actually starts, and at the limit it stays open behind the toast.
        showPopupWindow = new ShowPopupWindow(KaoqinResonActivity.this, type) {
            @Override
            public void usingPhone() {
                if("1".equals(type)) {
                    if (imgFileList.size() < 5) {
                        //拍照
                        doTakePhoto(false);
                        showPopupWindow.dismiss();
                    } else {
                        Toast.makeText(KaoqinResonActivity.this, "只能上传5张照片", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void chooseFromPhone() {
                if (imgFileList.size() < 5) {
                    doTakePhoto(true);
                    showPopupWindow.dismiss();
                } else {
                    Toast.makeText(KaoqinResonActivity.this, "只能上传5张照片", Toast.LENGTH_SHORT).show();
                }
            }

        };

        // The activity's own layout id is passed to show.
        showPopupWindow.show(R.layout.activity_reason);
    }

    //关闭软键盘
    protected void closeInputMethod() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
    }
    /**
     * Created lazily, on first use in onCreate. The TakePhotoInvocationHandler proxy routes each
     * call through invoke so permissions are checked before the library acts.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLeftBtnView://返回
                finish();
                break;
            case R.id.add_img:
                // The keyboard is hidden before the photo popup opens.
                closeInputMethod();
                chooseImg("1");
                break;
            case R.id.submit://提交
                //图片上传取其路径，然后拼凑成一串，传至接口
               dealMessage();
                break;
            default:
                break;
        }
    }

    /**
     * The trimmed reason must be non-empty. With photos, the files are uploaded first and the
     * request chain continues from there. Without photos, sendMessage gets a single space as the
     * doc value.
     */
    private void dealMessage() {
        if(!(reason_et.getText().toString().trim().length() > 0)) {
            //理由不能为空
            Toast.makeText(KaoqinResonActivity.this, "请输入未打卡缘由", Toast.LENGTH_SHORT).show();
            return;
        } else {
            //有图片时先上传图片，否则直接提交
            if(imgFileList.size()>0) {
                showProgressDialog("正在提交");
                // The dialog stays up across the upload and the save. Every failure branch below
                // dismisses it.
                uploadImg();
            }else {
                //发送信息
                showProgressDialog("正在提交");
                sendMessage(" ");
            }

        }
    }

    private void uploadImg() {
        String urlStr = "https://ims.school.example/fileMobile/upload.do";
        Map<String, String> params = new HashMap<>();
        //共同参数
        String tokenStr = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
        params.put("token", tokenStr);
        OkhttpUtil.getInstance().uploadFile(urlStr, params, imgFileList, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onProgress(long progress, long total, boolean done, int code) {

            }

            @Override
            public void onSuccess(String result) {
                if(result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean flag = obj.getBoolean("flag");
                        if(flag) {
                            // On success the server's "rows" string is the attachment reference,
                            // and it is passed on as the "doc" parameter.
                            String rows = obj.getString("rows");
                            sendMessage(rows);
                        } else {
                            Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            // A false flag, unparsable JSON, a null result and a transport failure
                            // all end the chain here with the same toast.
                            progressDismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        progressDismiss();
                    }
                } else {
                    Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    progressDismiss();
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                progressDismiss();
            }
        });
    }

    /**
     * Saves the explanation. The address comes from the static LocationActivity.mSignAddressName.
     * If that is empty, the request is not sent and the dialog is dismissed, even after a
     * successful upload.
     */
    private void sendMessage(String rows) {
        String urlStr = "https://ims.school.example/signMobile/saveSign.do";
        Map<String, String> params = new HashMap<>();
        //传递参数
        //signDate 签到日期
        params.put("signDate", mId);
        //explain 未签到说明
        params.put("explain", reason_et.getText().toString().trim());
        //SignAddress 签到地点
        if(TextUtils.isEmpty(LocationActivity.mSignAddressName)) {
            progressDismiss();
            Toast.makeText(KaoqinResonActivity.this, "暂未获取到位置信息", Toast.LENGTH_SHORT).show();
            return;
        } else {
            params.put("signAddressName", LocationActivity.mSignAddressName);
        }
        //doc 附件上传
        params.put("doc", rows);

        OkhttpUtil.getInstance().getDataFromInternet(urlStr, OkhttpUtil.addCommonParams(KaoqinResonActivity.this,params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // As in getContentDetail, the dialog is dismissed before the result is examined.
                progressDismiss();
                if(result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean flag = obj.getBoolean("flag");
                        if(flag) {
                            Toast.makeText(KaoqinResonActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
                            // Sets the shared RFRESHRECORD_SIGN flag. The screen then closes 500
                            // ms after the success toast.
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            Toast.makeText(KaoqinResonActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KaoqinResonActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                progressDismiss();
                Toast.makeText(KaoqinResonActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //显示进度条
    private void showProgressDialog(String s) {
        // The dialog is fetched with getInstance on each call, and both calls here pass this
        // activity.
        IProgressDialog.getInstance(KaoqinResonActivity.this).setContent(s);
        IProgressDialog.getInstance(KaoqinResonActivity.this).show();
    }
    //取消进度条
    private void progressDismiss() {
        IProgressDialog.getInstance(KaoqinResonActivity.this).progressbarDismiss();
    }
    //拍照
    private void doTakePhoto(boolean isSelect) {
        //判断是否有sd卡
        boolean isHasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // When external storage is not mounted, nothing happens and no message is shown.
        if (isHasSDCard) {// 有sd卡
            //存放照片的文件夹
            File file = new File(Environment.getExternalStorageDirectory(), "/PracticeManage/Camera/" + "photoTag" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(file);


            // The library's own compression is turned off. Compression is done afterwards by
            // PhotoHelper in addPhotoToView.
            getTakePhoto().onEnableCompress(null,false);
            //配置参数
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
            getTakePhoto().setTakePhotoOptions(builder.create());

            if (isSelect) {//选择图片
                // Asks for only as many images as the cap still allows. For example, with 3 files
                // held, up to 2 can be picked.
                getTakePhoto().onPickMultiple(5-imgFileList.size());
            } else {//拍照
                CropOptions cropOptions;
                cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
                // The camera writes its photo to imageUri. The result comes back through
                // takeSuccess.
                getTakePhoto().onPickFromCapture(imageUri);
            }
        }

    }

    /**
     * Removes the "external_storage_root/" segment from the path and compresses the file with
     * PhotoHelper. The result is appended only on success. On error it is only logged, so that
     * photo is silently dropped.
     */
    private void addPhotoToView(String url) {
        Log.e("addPhotoToView_url",url);
        String url_do = url.replace("external_storage_root/","");
        PhotoHelper.getInstance().userLubanCompress(KaoqinResonActivity.this, new File(url_do), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The whole list is set on the adapter again, which then redraws the grid.
                imgFileList.add(file);
                showNewImg();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("addPhotoToView_onerro",e.toString());
            }
        });

    }

    private void showNewImg() {
        adapter.setFileList(imgFileList);
        adapter.notifyDataSetChanged();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its pending state before the activity's own state is written.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles its own request codes first, which can lead to takeSuccess. The album
        // code is checked afterwards, and only for RESULT_OK.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        String urlStr;
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_ALBUM://相册
                    //照片的原始资源地址
                    if(data.getData() != null) {
                        Uri uri = data.getData();
                        // UriUtils turns the content Uri into a file path, which addPhotoToView
                        // compresses.
                        urlStr = UriUtils.getPath(getBaseContext(), uri);
                        addPhotoToView(urlStr);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is mapped to a permission type and handed back with the saved
        // invokeParam, so a call that was waiting can go ahead or be refused.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(KaoqinResonActivity.this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called by the proxy before each TakePhoto method. A WAIT result means a permission
        // request is pending, so the call is kept for later.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(KaoqinResonActivity.this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Each returned image is compressed separately. An original path that lacks the external
        // storage root gets that root prefixed. For example, with root "/storage/emulated/0", the
        // path "/PracticeManage/Camera/a.jpg" becomes
        // "/storage/emulated/0/PracticeManage/Camera/a.jpg".
        List<TImage> mImage = result.getImages();
        if(mImage != null) {
            for(int i=0;i<mImage.size();i++) {
                if(mImage.get(i).getOriginalPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    addPhotoToView(mImage.get(i).getOriginalPath());
                } else{
                    addPhotoToView(Environment.getExternalStorageDirectory().getPath() +mImage.get(i).getOriginalPath());
                }

            }
        }
    }

    /**
     * A failure changes nothing and shows no message.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    /**
     * A cancel leaves the list and the popup state as they were.
     */
    @Override
    public void takeCancel() {
    }
}
