/*
 * Shows the user's messages as a paged list. Pages are loaded through the presenter, and the next
 * page is requested when the list is scrolled to its last row. The presenter answers through
 * showMessageList or onError. These callbacks share currentPage and loading with the scroll
 * listener, which keeps one page request in flight and undoes the page step when a request fails.
 * Tapping a message marks it read on the server. Depending on its image type or link, it then
 * opens a web page or a practice-message screen, or first asks a server endpoint whether the user
 * may open the link.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.MessageRecyclerViewAdapter;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.model.MessageEntity;
import cn.edu.zalvedor.axx.presenter.MessageContract;
import cn.edu.zalvedor.axx.presenter.MessagePresenter;
import cn.edu.zalvedor.axx.source.Injection;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;

import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class MessageActivity extends BaseActivity implements MessageContract.MessageView, OnRecyclerViewItemClick {

    private RecyclerView msgRecV;
    private MessageRecyclerViewAdapter msgAdapter;
    /**
     * This same list instance is given to the adapter in onViewInit and afterwards only cleared
     * and refilled, so notifyDataSetChanged can show each change.
     */
    private List<MessageEntity> msgEntityList = new ArrayList<MessageEntity>();
    private MessageContract.MessageBasePresenter mPresenter;
    /**
     * Number of the last requested page. A scroll-triggered request increments it first, and
     * onError decrements it again if that request fails.
     */
    private int currentPage = 1;
    /**
     * True while a scroll-triggered page request is outstanding. It blocks further page requests
     * until showMessageList or onError clears it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDataInit() {
        // mPresenter is assigned only in setPresenter, so the next line relies on the new
        // presenter having called setPresenter on this view while it was built.
        new MessagePresenter(Injection.provideLotterysRepository(mContext), this);
        mPresenter.start(mContext, 0);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_message;
    }

    @Override
    protected void onViewInit() {
        msgRecV = (RecyclerView) findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecV.setLayoutManager(linearLayoutManager);

        msgAdapter = new MessageRecyclerViewAdapter(msgEntityList);
        msgAdapter.setOnItemClickListener(this);
        msgRecV.setAdapter(msgAdapter);

        msgRecV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step and asks for the next page once the last loaded item
                // is visible. Example: with 20 items and position 19 last visible, 19 + 1 == 20,
                // so page 2 is requested, and loading blocks repeats until the result arrives.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount == (lastVisibleItem + 1)) {
                    loading = true;
                    currentPage++;
                    mPresenter.getMessages(mContext, currentPage);
                }
            }
        });
    }

    @Override
    public void showMessageList(int currentPage, List<MessageEntity> messageEntityList) {
        // Page 1 replaces the list, and any other page is appended to what is already shown.
        if (currentPage == 1) {
            msgEntityList.clear();
        }
        // Cleared here so the scroll listener may request the following page.
        loading = false;
        msgEntityList.addAll(messageEntityList);
        // An empty list after merging means there is nothing to show, so the list is hidden and
        // the no-data view is shown instead.
        if (msgEntityList.size() < 1) {
            msgRecV.setVisibility(View.GONE);
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        } else {
            msgRecV.setVisibility(View.VISIBLE);
            findViewById(R.id.nodata).setVisibility(View.GONE);
        }
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
        // Only a failed paging request is rolled back. Decrementing currentPage makes the next
        // scroll to the bottom request the same page again. Errors from any other source only show
        // the toast.
        if (loading) {
            loading = false;
            currentPage--;
        }
        ToastUtils.showLong(error);
    }

    @Override
    public void setPresenter(MessageContract.MessageBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onItemClick(Object entity, int position) {
        // The read request is sent without waiting for its answer, and the navigation below
        // happens at once in the same call.
        final MessageEntity msgEntity = (MessageEntity) entity;
        RemoteDataSource.getInstance().readMessage(mContext, msgEntity.getId(), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    // On success the entity in the shared list is changed in place, so the refresh
                    // redraws its row as read. A false flag passes the server's msg to the
                    // callback's own onError, which forwards it to the activity's onError.
                    if (result.getBoolean("flag")) {
                        msgEntity.setReadStatus("1");
                        msgAdapter.notifyDataSetChanged();
                    } else {
                        this.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                MessageActivity.this.onError(s);
            }
        });
        // The branch depends on sysImgType. "3" opens the extend value as a page titled 活动详情, and
        // "7" hands the entity to PracticeMessageActivity. Otherwise, only an extend starting with
        // "http" leads on, through the authority check, and any other message opens nothing.
        if (msgEntity.getSysImgType() != null && "3".equals(msgEntity.getSysImgType())) {
            WebActivity.loadUrl(MessageActivity.this, msgEntity.getExtend(), "活动详情");
        } else if (msgEntity.getSysImgType() != null && "7".equals(msgEntity.getSysImgType())) {
            Intent intent = new Intent(MessageActivity.this, PracticeMessageActivity.class);
            intent.putExtra("msgEntity", msgEntity);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(msgEntity.getExtend()) && msgEntity.getExtend().startsWith("http")) {
            ckeckAuthority(msgEntity);
        }
    }

    private void ckeckAuthority(MessageEntity msgEntity) {
        // Identity values are read from preferences and posted along with the target link.
        // userCode is sent twice, as _userCode and as userId.
        String token = GlobalPreference.getString(MessageActivity.this, "access_token");
        String userCode = GlobalPreference.getString(MessageActivity.this, "userCode");
        String userName = GlobalPreference.getString(MessageActivity.this, "userName");
        String url = msgEntity.getExtend();
        //获取okhttpClientl对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //post需要设置body
        RequestBody requestBody = new FormBody.Builder().add("url", url)
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "YOUR_APP_ID")
                .build();
        //设置 请求参数
        final Request request = new Request.Builder().url("https://in.school.example/zhxy-scps/groupMsg/groupMsgAuthority.do")
                .post(requestBody).build();
        //将request封装为call
        Call call = okHttpClient.newCall(request);
        //执行call请求
        call.enqueue(new Callback() {
            // OkHttp runs this callback on a background thread, which is why each toast is posted
            // with runOnUiThread.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success HTTP statuses close the response and show a network error.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so only the non-success
                        // branch needs an explicit close.
                        String string = response.body().string();
                        JSONObject jsonObject = new JSONObject(string);
                        Boolean flag = jsonObject.getBoolean("flag");
                        final String msg = jsonObject.getString("msg");
                        // The link opens only when flag is true and data equals 1, and otherwise
                        // the server's msg is shown. A body that is not JSON or lacks one of these
                        // keys is only logged, so the user sees nothing.
                        if (flag == false) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        } else {
                            if (jsonObject.getInt("data") == 1) {
                                WebActivity.loadUrl(MessageActivity.this.mContext, msgEntity.getExtend());
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(msg);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("网络异常");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("网络异常");
                    }
                });

            }
        });
    }

}
