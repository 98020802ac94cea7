/*
 * Shows one group of services as a horizontal RecyclerView row with a total-count label and an
 * optional "more" link, and opens the chosen service when a row is tapped. Callers set the
 * show-more flag and the highlight text, then pass the full list to setDataList, which trims it to
 * three items when show-more is on. A tapped item with children opens a ServiceListDialog; an item
 * without children is routed by its sfysfw code. The routes are a web page with user details added
 * to the URL, a reminder dialog before a page opens, or a remote login-status check that may start
 * MainWebViewActivity.
 */
package cn.edu.zalvedor.axx.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.ServiceSearchActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.adapter.ServiceItemAdapter;
import cn.edu.zalvedor.axx.dialog.ServiceListDialog;
import cn.edu.zalvedor.axx.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.MainWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListItemWidget extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener {
    private Context mContext;
    /**
     * The adapter is built on this same list instance, and setDataList refills it in place, so it
     * always holds only the displayed items, at most three when show-more is on.
     */
    private List<HomeQueryResponseBean.ServiceVoBean> mServiceEntities = new ArrayList<>();
    private ServiceItemAdapter mServiceItemAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTVMore;
    private TextView mTvTotalCount;
    /**
     * Kept so the "more" link can pass it to the search screen; the adapter gets its own copy
     * through setHighlightText.
     */
    private String highlightText;
    /**
     * Only read inside setDataList, so it must be set before data arrives to take effect.
     */
    private boolean isShowMore;

    public ServiceListItemWidget(Context context) {
        super(context);
        init(context);
    }

    public ServiceListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ServiceListItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setDataList(List<HomeQueryResponseBean.ServiceVoBean> list) {
        if (mServiceEntities == null) {
            mServiceEntities = new ArrayList<>();
        }
        // The count is taken from the full list, so a list of 5 shows 5 even when only 3 items are
        // displayed.
        String text = String.format(getResources().getString(R.string.msg_total_count), list.size());
        mTvTotalCount.setText(text);

        // Example: show-more on with 5 items makes "more" visible and keeps items 0 to 2; with 3
        // items or show-more off, "more" is hidden and every item is shown.
        if (isShowMore && list.size() > 3) {
            mTVMore.setVisibility(VISIBLE);
        } else {
            mTVMore.setVisibility(GONE);
        }

        // Cleared and refilled rather than replaced, because this list is the adapter's data.
        mServiceEntities.clear();
        if (isShowMore && list.size() > 3) {
            mServiceEntities.addAll(list.subList(0, 3));
        } else {
            mServiceEntities.addAll(list);
        }
        mServiceItemAdapter.setNewData(mServiceEntities);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with this view as the parent attaches the layout, so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.widget_service_list_item, this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTVMore = findViewById(R.id.tv_more);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mServiceItemAdapter = new ServiceItemAdapter(R.layout.item_layout_service, mServiceEntities);
        mRecyclerView.setAdapter(mServiceItemAdapter);
        // The highlight text is read when the link is clicked, so a later setHighlightText call is
        // still honoured.
        mTVMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到更多
                ServiceSearchActivity.launch(mContext, highlightText);
            }
        });

        mServiceItemAdapter.setOnItemClickListener(this);
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
        // Rebinds the current rows so the new highlight appears without new data being set.
        mServiceItemAdapter.setHighlightText(highlightText);
        mServiceItemAdapter.notifyDataSetChanged();//更新视图
    }

    public void setShowMore(boolean showMore) {
        // Triggers no redraw; the next setDataList call applies it.
        this.isShowMore = showMore;
    }

    /**
     * 获取登录状态
     */
    private void getLoginStatus() {
        // The callback starts MainWebViewActivity only when flag is true and data.sxxx is "1"; any
        // other parsed reply shows a toast, and a null result does nothing.
        RemoteDataSource.getInstance().getLoginStatus(mContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getBoolean throws when flag is missing or not a boolean, which lands in
                        // the catch below and shows no toast.
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            String userStatus = jsonObject
                                    .getJSONObject("data")
                                    .getString("sxxx");
                            // The status is saved whenever flag is true, even when it is not "1"
                            // and no screen is started.
                            UserDetailShare.saveUserStatus(userStatus);
                            if ("1".equals(userStatus)) {
                                //初审
                                Intent intent = new Intent(mContext, MainWebViewActivity.class);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                        // Reached when flag is false or the status is not "1"; the top-level msg
                        // is used first, then data.msg, and the toast may be empty if neither
                        // exists.
                        String msg = jsonObject.optString("msg", "");

                        if (TextUtils.isEmpty(msg)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                msg = data.optString("msg", "");
                            }
                        }
                        //要么是审核通过，要么没有审核
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are shown to the user as the raw error text.
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // User details are read from preferences on every tap because the URLs below embed them.
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        String userType = GlobalPreference.getString(mContext, "userType");
        // The position indexes the displayed, possibly trimmed list, not the full list given to
        // setDataList.
        final HomeQueryResponseBean.ServiceVoBean serviceVoBean = mServiceItemAdapter.getData().get(position);
        // Any non-empty child list takes precedence over the sfysfw routing below.
        if (!ListUtils.isEmpty(serviceVoBean.getChildren())) {
            ServiceListDialog serviceListDialog = new ServiceListDialog(getContext());
            serviceListDialog.updateServiceList(serviceVoBean.getChildren());
            serviceListDialog.setServiceTitle(serviceVoBean.getMc());
            // A child tapped in the dialog is a ServiceEntity: it opens as the home grid's services do.
            serviceListDialog.setOnItemClickListener(new ServiceItemJumpHelper(mContext));
            serviceListDialog.show();
        } else {
            //sfysfw 0 统一认证链接
            switch (serviceVoBean.getSfysfw()) {
                case 0://sjdfwdz 默认统一认证链接
                    // Example: base "B" and userCode "42" load "B42/1".
                    WebActivity.loadUrl(mContext, serviceVoBean.getSjdfwdz() + userCode + "/1");
                    break;
                case 2://externalLink 默认访问外链接
                    // Example: base "B" with name "n", code "42" and type "t" loads
                    // "B?userName=n&userCode=42&_userType=t".
                    WebActivity.loadUrl(mContext, serviceVoBean.getSjdfwdz() + "?userName=" + userName + "&userCode=" + userCode + "&_userType=" + userType);
                    break;
                case 3:
                    // The page opens only after the user confirms in the reminder dialog.
                    RemindDialog remindDialog = new RemindDialog(mContext, serviceVoBean.getSjdfwdz());
                    remindDialog.show();
                    break;
                case 7://服务水平信息系统  servletUrl 默认初审
                    // Opens nothing directly; the remote login status decides what happens.
                    getLoginStatus();
                    break;
                default:
                    // Any other code loads the stored address unchanged.
                    WebActivity.loadUrl(mContext, serviceVoBean.getSjdfwdz());
                    break;
            }
        }
    }

    //意见反馈提醒对话框
    class RemindDialog extends Dialog implements View.OnClickListener {
        /**
         * The address opened when the confirm button is pressed.
         */
        String baseUrl;

        public RemindDialog(@NonNull Context context, String url) {
            super(context);
            this.baseUrl = url;
            init();
        }

        private void init() {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_feedback_remind);
            findViewById(R.id.btn_know).setOnClickListener(this);
            findViewById(R.id.ibt_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Close only dismisses; the confirm button opens the stored URL and then dismisses.
            switch (view.getId()) {
                case R.id.ibt_close:
                    dismiss();
                    break;
                case R.id.btn_know:
                    WebActivity.loadUrl(mContext, baseUrl);
                    dismiss();
                default:
                    break;
            }
        }
    }
}
