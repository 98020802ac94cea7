/*
 * Binds a questionnaire post into a recycled home list row and handles taps on the row and on its
 * share, comment and vote buttons. bindView reuses the container's first child or inflates one,
 * stores the entity as the tag of the row and of each button, and fills in the text, icons and
 * avatar. onClick reads the entity back from the tapped view's tag. A vote goes through
 * RemoteDataSource, and when the reply's flag is true it toggles the entity's like state and
 * count, then refreshes the count view held in a field. The isDoing flag is shared by all clicks
 * on one instance, so only one vote request runs at a time.
 */
package cn.edu.zalvedor.axx.adapter.hometemplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.axx.config.AxxConstant;
import cn.edu.zalvedor.axx.model.CommunityEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;

import com.bumptech.glide.Glide;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireTemplate implements HomeRecyclerTemplate, View.OnClickListener {
    private Context context;
    /**
     * True from the moment a vote request is sent until its reply or error arrives. Vote taps on
     * this instance are ignored in the meantime.
     */
    private boolean isDoing = false;
    private TextView likeTxt;

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        final CommunityEntity item = holder.mItem;
        ViewGroup conView = holder.mView;
        LayoutInflater layoutInflater = LayoutInflater.from(conView.getContext());
        final View view;

        // The layout is inflated only on the container's first bind, and later binds reuse child
        // 0. Every view below must therefore be set for the new item rather than assumed blank.
        if (conView.getChildCount() == 0) {
            view = layoutInflater.inflate(R.layout.adapter_vote_qt_item, conView, false);
            conView.addView(view);
        } else {
            view = conView.getChildAt(0);
        }
        context = view.getContext();

        // The template itself listens to the row and to all three buttons. onClick tells them
        // apart by view id and takes the item from the tags set below.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_vote).setOnClickListener(this);

        // Tags are rewritten on every bind so that clicks on a recycled row act on its current
        // item, not on the one it showed before.
        view.setTag(item);

        view.findViewById(R.id.btn_share).setTag(item);
        view.findViewById(R.id.btn_comment).setTag(item);
        view.findViewById(R.id.btn_vote).setTag(item);

        ImageView imgType = (ImageView) view.findViewById(R.id.img_type);//动态类型图标
        ImageView mTypeVoteIv = (ImageView) view.findViewById(R.id.iv_type_vote);
        imgType.setImageResource(R.mipmap.img_questionnaire);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        ImageView photoUrl = (ImageView) view.findViewById(R.id.photoUrl);
        TextView noticeRemark = (TextView) view.findViewById(R.id.notice_remark);

        // Kept in a field so the vote callback can refresh the count. It refers to the row bound
        // most recently, so the callback writes to it only while that row still shows the item.
        likeTxt = (TextView) view.findViewById(R.id.notice_likes);

        noticeRemark.setText(String.valueOf(item.getNotice_remark()));
        likeTxt.setText(String.valueOf(item.getNotice_likes()));
        // The count view is disabled once the user has upvoted, so its look follows the vote
        // state.
        likeTxt.setEnabled(!item.isUpvoted());

        TextView nickName = (TextView) view.findViewById(R.id.nickName);
        TextView groupName = (TextView) view.findViewById(R.id.groupName);
        TextView publishDate = (TextView) view.findViewById(R.id.publishDate);

        // Both branches set visibility because the row is reused. With audit status "3" the marker
        // shows; otherwise a marker left by an earlier item is hidden.
        if ("3".equals(item.getAuditStatus())) {
            mTypeVoteIv.setVisibility(View.VISIBLE);
        } else {
            mTypeVoteIv.setVisibility(View.INVISIBLE);//清除其他的状态
        }
        // Glide loads the avatar into the image view, and if that load fails it loads the default
        // head icon instead.
        Glide.with(view.getContext()).load(item.getPhotoUrl())
                .error(Glide.with(view.getContext()).load(R.mipmap.icon_head_default)).into(photoUrl);
        nickName.setText(item.getNickName());
        groupName.setText(item.getGroupName());
        publishDate.setText(item.getPublishDate());

        title.setText(item.getTitle());
        content.setText(item.getContentExceptImg());
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener carries the bound CommunityEntity as its tag, so the cast
        // holds for each handled id.
        CommunityEntity item = (CommunityEntity) v.getTag();
        switch (v.getId()) {
            case R.id.adapter_root:
                // Items with audit status "3" show the permissions hint as a toast instead of
                // opening the detail page. The comment button applies the same check.
                if ("3".equals(item.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                    return;
                }
                // Opens the questionnaire detail page in the web view, keyed by the item id
                // appended to the fixed address.
                WebActivity.loadUrl(v.getContext(),
                        "https://campus.example/zhxy-scps/index.do#/question/detail?id=" + item.getId());
                break;

            case R.id.btn_share:
                HomeActivity.showShareDialog(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;

            case R.id.btn_comment:
                if ("3".equals(item.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                    return;
                }
                WebActivity.loadUrl(v.getContext(),
                        "https://campus.example/zhxy-scps/index.do#/question/detail?id=" + item.getId());
                break;

            case R.id.btn_vote:
                // A tap while a request is pending is dropped, so overlapping replies cannot
                // change the count twice.
                if (!isDoing) {
                    isDoing = true;
                    // The literal "4" is the type argument this template sends along with the item
                    // id and its publisher. The vote template sends "3" in the same place.
                    RemoteDataSource.getInstance().addMainLikes(v.getContext(), item.getId(), "4",
                            item.getPublish_person(), new VolleyHelper.OnResponseCallback() {
                                @Override
                                public void onResponse(String response) {
                                    // The flag is cleared before parsing, so a reply that fails to
                                    // parse still lets the user tap again.
                                    isDoing = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getBoolean("flag")) {
                                            // The reply toggles the vote. An item with 5 likes
                                            // that is not upvoted becomes 6 and upvoted, and an
                                            // upvoted item with 6 drops back to 5 and not upvoted.
                                            int count = item.isUpvoted() ? -1 : 1;
                                            item.setNotice_likes(item.getNotice_likes() + count);
                                            item.setUpvoted(!item.isUpvoted());
                                            // If the button now carries another item, only the
                                            // entity changes here, and its new count appears on
                                            // its next bind.
                                            if (v.getTag() == item) {
                                                likeTxt.setEnabled(!item.isUpvoted());
                                                likeTxt.setText(String.valueOf(item.getNotice_likes()));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed reply, or one without a boolean flag, leaves
                                        // the entity and the count view unchanged.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String volleyError) {
                                    // A failed request changes nothing except allowing further
                                    // vote taps.
                                    isDoing = false;
                                }
                            });
                }
                break;
        }
    }
}
