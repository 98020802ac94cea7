/*
 * Binds one activity-type card in the home list and handles taps on it. bindView inflates or
 * reuses the card inside the holder's root and fills it from the holder's CommunityEntity. It also
 * tags the card and its three buttons with that entity, so onClick reads the item back from
 * whichever view was tapped. Taps open a detail page, open the share dialog, or send a like
 * request whose reply updates both the entity and the counter.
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
import com.google.gson.Gson;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are instance state, so every row bound through the same object shares them.
 */
public class ActivityTemplate implements HomeRecyclerTemplate, View.OnClickListener {

    private Context context;
    /**
     * True while a like request is in flight. Vote taps on any row bound by this object are
     * ignored until either callback clears it.
     */
    private boolean isDoing = false;
    /**
     * Like counter of the most recently bound card. The vote handler uses the counter stored in
     * the button's tag instead, so each reply reaches its own row.
     */
    private TextView likeTxt;

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        final CommunityEntity communityEntity = holder.mItem;
        ViewGroup parentView = holder.mView; // 整个item的根视图
        View view;
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        // The holder's root holds at most one card. It is inflated once with attachToRoot false
        // and added by hand, and later binds reuse child 0.
        if (parentView.getChildCount() == 0) {
            view = inflater.inflate(R.layout.adapter_activity_item, parentView, false);
            parentView.addView(view);
        } else {
            view = parentView.getChildAt(0);
        }
        context = view.getContext();

        // Listeners and tags are reset on every bind, so a reused card reports its current item
        // rather than an earlier one.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_vote).setOnClickListener(this);
        view.setTag(communityEntity);
        view.findViewById(R.id.btn_share).setTag(communityEntity);
        view.findViewById(R.id.btn_comment).setTag(communityEntity);
        view.findViewById(R.id.btn_vote).setTag(communityEntity);
        ImageView photoUrl = view.findViewById(R.id.photoUrl);
        TextView remarkTxt = view.findViewById(R.id.notice_remark);
        likeTxt = view.findViewById(R.id.notice_likes);
        // A keyed tag on the vote button holds this card's counter, so the reply callback can
        // update it without searching the view tree.
        view.findViewById(R.id.btn_vote).setTag(R.id.notice_likes, likeTxt);
        remarkTxt.setText(String.valueOf(communityEntity.getNotice_remark()));
        likeTxt.setText(String.valueOf(communityEntity.getNotice_likes()));
        // The counter is disabled once the entity is upvoted and enabled otherwise.
        likeTxt.setEnabled(!communityEntity.isUpvoted());
        TextView nickName = view.findViewById(R.id.nickName);
        ImageView iv_type_item = view.findViewById(R.id.iv_type_item);
        TextView groupName = view.findViewById(R.id.groupName);
        TextView publishDate = view.findViewById(R.id.publishDate);
        TextView title = view.findViewById(R.id.title);
        TextView activityTime = view.findViewById(R.id.activity_time);
        TextView activityAddr = view.findViewById(R.id.activityAddr);
        TextView requirePersons = view.findViewById(R.id.requirePersons);

        // An audit status of "3" shows the badge. INVISIBLE rather than GONE keeps its space in
        // the layout for other items.
        if ("3".equals(communityEntity.getAuditStatus())) {
            iv_type_item.setVisibility(View.VISIBLE);
        } else {
            iv_type_item.setVisibility(View.INVISIBLE);
        }

        // If the avatar URL fails to load, Glide loads the default head icon instead.
        Glide.with(view.getContext()).load(communityEntity.getPhotoUrl())
                .error(Glide.with(view.getContext()).load(R.mipmap.icon_head_default)).into(photoUrl);
        nickName.setText(communityEntity.getNickName());
        groupName.setText(communityEntity.getGroupName());
        publishDate.setText(communityEntity.getPublishDate());
        title.setText(communityEntity.getTitle());
        activityTime.setText("时间: " + communityEntity.getStartTime()
                + " - " + communityEntity.getEndTime());
        activityAddr.setText("地点: " + communityEntity.getActivityAddr());
        // A positive count is shown as is, so 12 gives "人数: 12". Zero or a negative value shows
        // the fixed no-limit label instead.
        requirePersons.setText("人数: " + ((communityEntity.getRequirePersons() > 0) ? communityEntity.getRequirePersons() : "无限制"));
    }

    @Override
    public void onClick(final View view) {
        final CommunityEntity communityEntity = (CommunityEntity) view.getTag();
        switch (view.getId()) {
            // Card tap: items with audit status "3" only get the permissions hint, and others open
            // the activity detail page by id.
            case R.id.adapter_root:
                if ("3".equals(communityEntity.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    WebActivity.loadUrl(view.getContext(), "https://campus.example/zhxy-scps/index.do#/activity/detail?id=" + communityEntity.getId());
                }
                break;
            case R.id.btn_share:
                HomeActivity.showShareDialog(view.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        new Gson();
                    }
                });
                break;
            case R.id.btn_comment:
                if ("3".equals(communityEntity.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    WebActivity.loadUrl(view.getContext(), "https://campus.example/zhxy-scps/index.do#/activity/detail?id=" + communityEntity.getId());
                }
                break;
            case R.id.btn_vote:
                if (!isDoing) {
                    isDoing = true;
                    final TextView likeView = (TextView) view.getTag(R.id.notice_likes);
                    // Activity likes pass "2" here, whereas the community template passes "1".
                    RemoteDataSource.getInstance().addMainLikes(view.getContext(), communityEntity.getId(), "2",
                            communityEntity.getPublish_person(), new VolleyHelper.OnResponseCallback() {
                                @Override
                                public void onResponse(String response) {
                                    // The guard is cleared before parsing, so a malformed reply
                                    // still re-enables voting.
                                    isDoing = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only a true flag toggles the like. For example, 5 likes
                                        // and not upvoted become 6 and upvoted. A missing flag
                                        // throws and is caught below, leaving the entity
                                        // unchanged.
                                        if (jsonObject.getBoolean("flag")) {
                                            communityEntity.setNotice_likes(communityEntity.getNotice_likes() +
                                                    (communityEntity.isUpvoted() ? -1 : 1));
                                            communityEntity.setUpvoted(!communityEntity.isUpvoted());
                                            // The entity changes regardless, but the counter only
                                            // if the button is still tagged with this entity. The
                                            // card may have been rebound to another item while the
                                            // request was pending.
                                            if (likeView != null && view.getTag() == communityEntity) {
                                                likeView.setEnabled(!communityEntity.isUpvoted());
                                                likeView.setText(String.valueOf(communityEntity.getNotice_likes()));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    // An error only releases the guard, and the entity and counter
                                    // stay as they were.
                                    isDoing = false;
                                }
                            });
                }
                break;
            default:
                break;
        }
    }
}
