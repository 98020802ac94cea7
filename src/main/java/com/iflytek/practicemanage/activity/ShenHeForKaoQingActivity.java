/*
 * Shows one attendance check-in appeal, loads its details and attached images from the server, and
 * lets the user edit the reason, add photos and resubmit. The intent extras read in initView feed
 * the detail request, which fills the reason field and downloads the attachments. The attachments
 * are compressed and appended to imgFileList, the list the image grid adapter displays. Photos
 * taken with the camera or picked from the gallery are compressed and appended to the same list,
 * and its size caps new picks at five. Submitting uploads the list first when it is not empty,
 * then sends the reason with the returned document ids.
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
import com.iflytek.practicemanage.util.ImageDownloader;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.widget.ShowPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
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

/**
 * Handles its own clicks and serves as TakePhoto's permission invoker and result listener, so
 * picks and permission results come back through the callbacks at the end of the class.
 */
public class ShenHeForKaoQingActivity extends Activity implements View.OnClickListener,InvokeListener,TakePhoto.TakeResultListener{

    private LinearLayout mLeftBtnView;
    private RecyclerView imgRecyle;
    private TextView reason_tv;
    private EditText reason_et;
    private ImageView add_img;
    private Button submit;                          //提交
    /**
     * Holds both the compressed downloaded attachments and newly added photos, and is handed to
     * the adapter in initData. Its size limits picking to five and decides whether submit uploads
     * images first.
     */
    private List<File> imgFileList;
    private ImgCycAdapter adapter;
    private ShowPopupWindow showPopupWindow;

    /**
     * onActivityResult treats an OK result with this code as a single picked image whose Uri is
     * resolved to a file path.
     */
    private final int REQUEST_CODE_ALBUM = 702;
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check answers WAIT, so onRequestPermissionsResult can resume
     * that TakePhoto call after the user responds.
     */
    private InvokeParam invokeParam;

    private TextView mTitleTextView;
    private Boolean isRead;
    private String mId="";
    /**
     * Forwarded to the detail request only when it equals "1".
     */
    private String state;
    /**
     * Sent as signDate when the appeal is resubmitted.
     */
    private String date;
    /**
     * Comma-separated keywords that showDetail highlights inside the loaded reason text.
     */
    private String mContent;
    private TextView fujian_txt,checkadver_result,checkadver_advise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_shenhe);
        // Empties the external-storage "userpics" directory before anything loads. onDestroy and
        // the detail-parse failure path clear it the same way.
        deleteRecursive(new File(Environment.getExternalStorageDirectory(), "userpics"));
        initView();
        // TakePhoto restores its own saved state here, which pairs with onSaveInstanceState. It
        // runs before initData so the helper exists before any photo flow starts.
        getTakePhoto().onCreate(savedInstanceState);
        // Has to follow initView, because it attaches the adapter to imgRecyle and the detail
        // request it starts sends mId, which initView reads.
        initData();
    }

    private void initView() {
        mTitleTextView =(TextView)findViewById(R.id.mTitleTextView);
        mTitleTextView.setText(getIntent().getStringExtra("title"));
        mLeftBtnView = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnView.setOnClickListener(this);

        imgRecyle = (RecyclerView) findViewById(R.id.imgRecyle);
        reason_et = (EditText) findViewById(R.id.reason_et);
        reason_tv = (TextView) findViewById(R.id.reason_tv);

        add_img = (ImageView) findViewById(R.id.add_img);
        add_img.setOnClickListener(this);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        fujian_txt = (TextView)findViewById(R.id.fujian_txt);
        checkadver_result = (TextView)findViewById(R.id.check_result);
        checkadver_advise = (TextView)findViewById(R.id.checkadver_advise);

        if(getIntent()!=null){
            // 审核中时隐藏审核状态和审核意见
            if(getIntent().getStringExtra("title").equals("审核中")) {
                findViewById(R.id.checked_statues).setVisibility(View.GONE);
                findViewById(R.id.checked_advertise).setVisibility(View.GONE);
            }
            // The record id sent as "id" to the detail request; it stays "" only if the intent
            // carries no such extra.
            mId = getIntent().getStringExtra("value");
            isRead = getIntent().getBooleanExtra("isRead",false);
            state = getIntent().getStringExtra("state");
            date = getIntent().getStringExtra("date");
            mContent = getIntent().getStringExtra("content");

            // Whatever the title, the editable reason field, add button and submit button are
            // shown and the read-only reason text is hidden.
            submit.setVisibility(View.VISIBLE);
            reason_et.setVisibility(View.VISIBLE);
            reason_tv.setVisibility(View.GONE);
            add_img.setVisibility(View.VISIBLE);
            fujian_txt.setText("附件上传");
        }

    }

    /**
     * 获取详情
     */
    private void getContentDetail() {
        String url = "http://portal.campus.example/signMobile/getSignAttendance.do";
        Map<String,String> params = new HashMap<>();
        params.put("id", mId);
        // The null check plus equals means only the exact value "1" adds a state parameter; any
        // other state sends the id alone.
        if (null != state && "1".equals(state)) {
            params.put("state", state);
        }
        // Common request parameters are merged into the map before sending. Both outcomes dismiss
        // the progress dialog and report failure with a toast.
        OkhttpUtil.getInstance().getDataFromInternet(url, OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                System.out.println("fucksay"+result);
                progressDismiss();
                try {
                    if(result!=null){
                        JSONObject object = new JSONObject(result);
                        // Expects data.sign to carry auditResult, auditAdvice, appealExplain and
                        // docList. A missing key throws and lands in the catch below, so the
                        // screen shows the failure toast.
                        if(object.getBoolean("flag")){
                            // Concatenating with "" turns any JSON value into text, so a JSON null
                            // shows as the word null.
                            checkadver_result.setText(""+object.getJSONObject("data").getJSONObject("sign").get("auditResult"));
                            checkadver_advise.setText(""+object.getJSONObject("data").getJSONObject("sign").get("auditAdvice"));
                            final String content = object.getJSONObject("data").getJSONObject("sign").getString("appealExplain");//未打卡申请理由
                            JSONArray jsonArray = object.getJSONObject("data").getJSONObject("sign").getJSONArray("docList");//未打卡申请图片
                            final List<String> urlList = new ArrayList<>();
                            if(jsonArray!=null && jsonArray.length()>0){
                                for (int i=0;i<jsonArray.length();i++){
                                    // Only each doc entry's path is kept; the list order sets the
                                    // download order.
                                    urlList.add(((JSONObject)jsonArray.get(i)).getString("path"));
                                }
                            }
                            // With storage permission, imgFileList is cleared before downloading
                            // so a reload does not duplicate images. Without it, permission is
                            // requested and no images load this time, but the reason text is still
                            // shown.
                            if(urlList.size()>0){
                                new ArrayList<>();
                                if(ImageDownloader.hasStoragePermission(ShenHeForKaoQingActivity.this)){
                                    showProgressDialog("正在加载");
                                    imgFileList.clear();
                                    // Receives the local paths of the downloaded files and hands
                                    // them to LubanCompress. Compression runs asynchronously and
                                    // appends to imgFileList, so the dialog is dismissed before
                                    // the images actually appear.
                                    ImageDownloader imageDownloader = new ImageDownloader(ShenHeForKaoQingActivity.this, new ImageDownloader.OnImageDownloadListener() {
                                        @Override
                                        public void onImageDownloadComplete(List<String> imagePathList) {
                                            System.out.println("asshole"+imagePathList);
                                            List<File> handleImg = new ArrayList<>();
                                            for (int i = 0;i<imagePathList.size();i++){
                                                handleImg.add(new File(imagePathList.get(i)));
                                            }

                                            LubanCompress(handleImg);
                                            progressDismiss();
                                        }
                                    });
                                    imageDownloader.execute(urlList);
                                }else{
                                    ImageDownloader.requestStoragePermission(ShenHeForKaoQingActivity.this);
                                }
                            }
                            // Fills the reason field on the UI thread whether or not images were
                            // found or downloaded.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDetail(content,urlList);
                                }
                            });
                        }else{
                            Toast.makeText(ShenHeForKaoQingActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDismiss();
                    // Any parse error also removes partially saved downloads from "userpics".
                    deleteRecursive(new File(Environment.getExternalStorageDirectory(), "userpics"));
                    Toast.makeText(ShenHeForKaoQingActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(IOException e) {
                progressDismiss();
                Toast.makeText(ShenHeForKaoQingActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示详情内容，并将其中与 mContent 各关键字相同的部分标红
     * @param content
     * @param urlList
     */
    private void showDetail(String content, List<String> urlList) {
        // Each span is found with plain indexOf, so matching is case-sensitive and
        // non-overlapping. For content "late bus, bus broke" and mContent "bus", the first match
        // sets end to 8. The loop then finds 10 and ends at 13, and stops because " broke" has no
        // match.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // One color object is reused, but every setSpan wraps it in a fresh CharacterStyle.
        // Setting the same span object twice would move the span instead of adding a second one.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff3e21"));
        if (null != mContent && mContent.length() > 0) {
            int start;
            int end;
            // Empty pieces from input like "a,,b" or a trailing comma are skipped by the length
            // check below.
            String[] patchStrs = mContent.split(",");
            for (int j = 0; j < patchStrs.length; j++) {
                if (null != patchStrs[j] && patchStrs[j].length() > 0) {
                    if (content.contains(patchStrs[j])) {
                        start = content.indexOf(patchStrs[j]);
                        end = start + patchStrs[j].length();//右边取不到
                        builder.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        // Each pass searches only after the previous match's end, so every later
                        // occurrence of the keyword is colored.
                        while (content.substring(end, content.length()).contains(patchStrs[j])) {
                            start = content.indexOf(patchStrs[j], end);
                            end = start + patchStrs[j].length();
                            builder.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }


        // The highlighted text goes into the editable field, so the user can change it and
        // dealMessage submits the edited version.
        reason_et.setText(builder);

    }

    private void initData() {
        imgFileList = new ArrayList<>();
        adapter = new ImgCycAdapter(this, 5, false);

        // Shows the images in four columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        imgRecyle.setLayoutManager(manager);
        imgRecyle.setAdapter(adapter);

        // The adapter is given imgFileList itself. Later additions only need showNewImg to refresh
        // the grid.
        adapter.setFileList(imgFileList);
        // Runs last, because its callbacks clear and fill imgFileList and the adapter must already
        // exist.
        getContentDetail();
    }

    /**
     * 设置图片
     *
     * @param type 类型
     */
    private void chooseImg(final String type) {
        // Camera capture acts only for type "1", which is the only type onClick passes, while
        // picking from the gallery ignores type. Both refuse once five images exist and leave the
        // popup open with a toast.
        showPopupWindow = new ShowPopupWindow(this, type) {
            @Override
            public void usingPhone() {
                if ("1".equals(type)) {
                    if (imgFileList.size() < 5) {
                        doTakePhoto(false);
                        showPopupWindow.dismiss();
                    } else {
                        Toast.makeText(ShenHeForKaoQingActivity.this, "只能上传5张照片", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void chooseFromPhone() {
                if(imgFileList.size()<5){
                    doTakePhoto(true);
                    showPopupWindow.dismiss();
                }else{
                    Toast.makeText(ShenHeForKaoQingActivity.this, "只能上传5张照片", Toast.LENGTH_SHORT).show();
                }
            }

        };
        showPopupWindow.show(R.layout.activity_reason);
    }

    /**
     * Hides the soft keyboard before the photo popup opens.
     */
    protected void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {//如果开启
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //关闭软键盘
        }
    }

    /**
     * Created lazily and wrapped by the invocation handler, so each TakePhoto call first goes
     * through invoke() for its permission check.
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
            case R.id.mLeftBtnView:
                finish();
                break;
            case R.id.add_img:
                closeInputMethod();
                chooseImg("1");
                break;
            case R.id.submit:
                dealMessage();
                break;
        }
    }

    /**
     * 提交申请更改打卡记录
     */
    private void dealMessage() {
        // A blank or whitespace-only reason blocks submission. With images, upload runs first and
        // chains into sendMessage. Without images, a single space is sent as the doc value.
        if(reason_et.getText().toString().trim().length()>0){
            if(imgFileList.size()>0){
                showProgressDialog("正在提交");
                uploadImg();
            }else{
                showProgressDialog("正在提交");
                sendMessage(" ");
            }
        }else{
            Toast.makeText(this, "请输入未打卡缘由", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        String url = "https://portal.campus.example/fileMobile/upload.do";
        Map<String,String > params = new HashMap<>();
        // The upload token joins the user code and user token with an underscore.
        String token = UserDetailShare.getUserCode()+"_"+UserDetailShare.getUserToken();
        params.put("token", token);
        OkhttpUtil.getInstance().uploadFile(url, params, imgFileList, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onProgress(long totalBytes,long remainingBytes,boolean done,int currentIndex){
            }
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    try {
                        JSONObject object = new JSONObject(result);
                        if(object.getBoolean("flag")){
                            // The server's "rows" string, taken as the uploaded files' document
                            // reference, becomes the doc parameter of the save request.
                            sendMessage(object.getString("rows"));
                        }else{
                            Toast.makeText(ShenHeForKaoQingActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            progressDismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ShenHeForKaoQingActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        progressDismiss();
                    }
                }else{
                    Toast.makeText(ShenHeForKaoQingActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    progressDismiss();
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(ShenHeForKaoQingActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                progressDismiss();
            }
        });
    }

    /**
     * 发送申请信息
     * @param docs
     */
    private void sendMessage(String docs) {
        String url = "https://portal.campus.example/signMobile/saveSign.do";
        Map<String,String> params = new HashMap<>();
        params.put("signDate",date);
        params.put("explain",reason_et.getText().toString().trim());
        // The sign address comes from a static field on LocationActivity. If it is empty, nothing
        // is sent and the dialog is closed with a toast.
        if (TextUtils.isEmpty(LocationActivity.mSignAddressName)) {
            progressDismiss();
            Toast.makeText(this,"暂未获取到位置信息",Toast.LENGTH_SHORT).show();
        }else{
            params.put("signAddressName", LocationActivity.mSignAddressName);
            params.put("doc",docs);
            OkhttpUtil.getInstance().getDataFromInternet(url, OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
                @Override
                public void onSuccess(String result) {
                    progressDismiss();
                    // A null response closes the dialog without any message.
                    if(result!=null){
                        try {
                            JSONObject object = new JSONObject(result);
                            if(object.getBoolean("flag")){
                                Toast.makeText(ShenHeForKaoQingActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
                                // 是否需要刷新考勤
                                ConstantSetting.RFRESHRECORD_SIGN = true;

                                // The screen closes 500 ms after the success toast, giving the
                                // user a moment to see it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },500);
                            }else{
                                Toast.makeText(ShenHeForKaoQingActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShenHeForKaoQingActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed(IOException e) {
                    progressDismiss();
                    Toast.makeText(ShenHeForKaoQingActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 显示进度条
     *
     * @param textStr
     */
    private void showProgressDialog(String textStr) {
        // Sets the text and then shows the dialog; progressDismiss closes it the same way through
        // getInstance.
        IProgressDialog.getInstance(this).setContent(textStr);
        IProgressDialog.getInstance(this).show();
    }

    /**
     * 关闭进度条
     */
    private void progressDismiss() {
        IProgressDialog.getInstance(this).progressbarDismiss();
    }


    //拍照或从相册选取
    private void doTakePhoto(boolean isSelect) {
        // Does nothing at all unless external storage is mounted; there is no message for the
        // other case.
        if (Environment.getExternalStorageState().equals("mounted")) {
            // The timestamp in the name keeps each capture from overwriting an earlier one.
            // Missing parent folders are created first.
            File file = new File(Environment.getExternalStorageDirectory(), "/PracticeManage/Camera/" + "photoTag" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(file);
            // TakePhoto's own compression is turned off, because addPhotoToView compresses every
            // result with Luban.
            getTakePhoto().onEnableCompress(null, false);
            TakePhotoOptions.Builder build = new TakePhotoOptions.Builder();
            build.setWithOwnGallery(true);
            build.setCorrectImage(true);
            getTakePhoto().setTakePhotoOptions(build.create());
            if(isSelect){
                // Gallery picks are capped at the free slots, so with three images the user can
                // pick up to two.
                getTakePhoto().onPickMultiple(5-imgFileList.size());
            }else{
                getTakePhoto().onPickFromCapture(imageUri);
            }


        }
    }

    private void addPhotoToView(String path) {
        System.out.println("inner"+path);
        // Removes the "external_storage_root/" segment that takeSuccess may leave after prepending
        // the storage root. For example "/storage/emulated/0/external_storage_root/DCIM/a.jpg"
        // becomes "/storage/emulated/0/DCIM/a.jpg".
        String path_do = path.replace("external_storage_root/","");
        PhotoHelper.getInstance().userLubanCompress(ShenHeForKaoQingActivity.this, new File(path_do), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Only a successfully compressed file is added. On error the photo is dropped, and
                // the failure is only logged.
                imgFileList.add(file);
                showNewImg();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("addPhotoToView_onerro", e.toString());
            }
        });

    }

    private void showNewImg() {
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first, including cancels, so its takeSuccess, takeFail and
        // takeCancel callbacks fire before the RESULT_OK check here.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    String path = UriUtils.getPath(getBaseContext(), uri);
                    addPhotoToView(path);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the raw grant results into TakePhoto's permission type and resumes the stored
        // invokeParam if access was granted.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT answer means the permission dialog is showing, so the call is kept for
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        List<TImage> mImage=result.getImages();
        if(mImage!=null){
            for (int i=0;i<mImage.size();i++){
                // Paths that already include the storage root are used as-is; others are treated
                // as relative and get the root prepended. For example "/DCIM/a.jpg" becomes root
                // plus "/DCIM/a.jpg".
                addPhotoToView(mImage.get(i).getOriginalPath().contains(Environment.getExternalStorageDirectory().getPath())?mImage.get(i).getOriginalPath():Environment.getExternalStorageDirectory().getPath()+mImage.get(i).getOriginalPath());
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the downloaded attachment files when the screen is destroyed.
        deleteRecursive(new File(Environment.getExternalStorageDirectory(), "userpics"));
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete cannot
     * remove a non-empty directory. Any exception is swallowed, and a path that does not exist is
     * simply left alone.
     */
    private void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        deleteRecursive(file);
                    }
                }
            }
            fileOrDirectory.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Compresses the downloaded attachments as a batch. On success the compressed files are
     * appended; on error the uncompressed originals are appended instead, so the attachments still
     * appear.
     */
    private void LubanCompress(final List<File> input) {

        Luban.compress(ShenHeForKaoQingActivity.this, input)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // Appends in the callback and then refreshes the grid on the UI thread.
                        System.out.println("luban"+String.valueOf(imgFileList));
                        imgFileList.addAll(fileList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNewImg();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LubanCompress_onerro", e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imgFileList.addAll(input);
                                showNewImg();
                            }
                        });
                    }
                });
    }
}
