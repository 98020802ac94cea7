/*
 * Binds one community-post card in the home list and handles taps on it. bindView inflates or
 * reuses the card and fills the header, text and up to three thumbnails from the holder's
 * CommunityEntity. It tags the card and its buttons with that entity so onClick can read it back.
 * Taps open the topic detail page, open the share dialog, or send a like request. findLikeTxt
 * locates the matching counter by walking up from the tapped button.
 */
package cn.edu.zalvedor.axx.adapter.hometemplate;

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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are instance state, so every row bound through the same object shares them.
 */
public class CommunityTemplate implements HomeRecyclerTemplate, View.OnClickListener {

    /**
     * True while a like request is in flight. Further vote taps on any row bound by this object
     * are ignored until either callback clears it.
     */
    private boolean isDoing = false;
    /**
     * Like counter of the most recently bound card. The vote handler finds its own counter through
     * findLikeTxt instead.
     */
    private TextView likeTxt;

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        final CommunityEntity entity = holder.mItem;
        ViewGroup parentView = holder.mView; // 整个item的根视图
        View view;
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        // At most one card lives in the holder's root. It is inflated once without attaching and
        // added by hand, and later binds reuse child 0.
        if (parentView.getChildCount() == 0) {
            view = inflater.inflate(R.layout.adapter_community_item, parentView, false);
            parentView.addView(view);
        } else {
            view = parentView.getChildAt(0);
        }
        ImageView photoUrl = view.findViewById(R.id.photoUrl);
        TextView remarkTxt = view.findViewById(R.id.notice_remark);
        likeTxt = view.findViewById(R.id.notice_likes);
        remarkTxt.setText(String.valueOf(entity.getNotice_remark()));
        likeTxt.setText(String.valueOf(entity.getNotice_likes()));
        // The counter is disabled once the entity is upvoted and enabled otherwise.
        likeTxt.setEnabled(!entity.isUpvoted());
        TextView abstractTxt = view.findViewById(R.id.nickName);
        ImageView iv_type_community = view.findViewById(R.id.iv_type_community);
        TextView groupName = view.findViewById(R.id.groupName);
        TextView publishDate = view.findViewById(R.id.publishDate);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        View parent_images = view.findViewById(R.id.parent_images);
        ImageView image1 = view.findViewById(R.id.image1);
        ImageView image2 = view.findViewById(R.id.image2);
        ImageView image3 = view.findViewById(R.id.image3);
        // Listeners and tags are rewritten on every bind, so a reused card always carries the
        // entity it currently shows.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_vote).setOnClickListener(this);
        view.setTag(entity);
        view.findViewById(R.id.btn_share).setTag(entity);
        view.findViewById(R.id.btn_comment).setTag(entity);
        view.findViewById(R.id.btn_vote).setTag(entity);

        // If the avatar URL fails, Glide loads the default head icon.
        Glide.with(view.getContext()).load(entity.getPhotoUrl()).error(Glide.with(view.getContext())
                .load(R.mipmap.icon_head_default)).into(photoUrl);
        abstractTxt.setText(entity.getNickName());
        groupName.setText(entity.getGroupName());
        publishDate.setText(entity.getPublishDate());
        title.setText(entity.getTitle());
        content.setText(entity.getContentExceptImg());

        // An audit status of "3" shows the badge. INVISIBLE keeps the badge's space when it is
        // hidden.
        if ("3".equals(entity.getAuditStatus())) {
            iv_type_community.setVisibility(View.VISIBLE);
        } else {
            iv_type_community.setVisibility(View.INVISIBLE);
        }

        // A null or empty image list hides the whole thumbnail strip.
        if (entity.getImgs() != null && entity.getImgs().size() > 0) {
            parent_images.setVisibility(View.VISIBLE);
            List<String> imageList = entity.getImgs();
            // A list of one shows only image1. The other two are set to GONE and give up their
            // space.
            if (imageList.size() < 2) {
                // 1张图片
                Glide.with(view.getContext()).load(imageList.get(0)).into(image1);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
            } else if (imageList.size() < 3) {
                // 2张图片
                Glide.with(view.getContext()).load(imageList.get(0)).into(image1);
                Glide.with(view.getContext()).load(imageList.get(1)).into(image2);
                image2.setVisibility(View.VISIBLE);
                // With two images, image3 is INVISIBLE rather than GONE, so image1 and image2 keep
                // the same width as in the three-image row.
                image3.setVisibility(View.INVISIBLE);
            } else {
                // 3张图片
                Glide.with(view.getContext()).load(imageList.get(0)).into(image1);
                Glide.with(view.getContext()).load(imageList.get(1)).into(image2);
                Glide.with(view.getContext()).load(imageList.get(2)).into(image3);
                // Three or more images show three thumbnails, and any images past the third are
                // not displayed.
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
            }
        } else {
            parent_images.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {
        final CommunityEntity entity = (CommunityEntity) view.getTag();
        switch (view.getId()) {
            // Card tap: items with audit status "3" only get the permissions hint, and others open
            // the topic detail page by id.
            case R.id.adapter_root:
                if ("3".equals(entity.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    WebActivity.loadUrl(view.getContext(), "https://campus.example/zhxy-scps/index.do#/topic/detail?id=" + entity.getId());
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
                if ("3".equals(entity.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    WebActivity.loadUrl(view.getContext(), "https://campus.example/zhxy-scps/index.do#/topic/detail?id=" + entity.getId());
                }
                break;
            case R.id.btn_vote:
                if (!isDoing) {
                    isDoing = true;
                    // The counter is located from the tapped button at tap time, so the reply
                    // updates the row that was tapped rather than the last bound one.
                    final TextView likeView = findLikeTxt(view);
                    // Community likes pass "1" here, whereas the activity template passes "2".
                    RemoteDataSource.getInstance().addMainLikes(view.getContext(), entity.getId(), "1",
                            entity.getPublish_person(), new VolleyHelper.OnResponseCallback() {
                                @Override
                                public void onResponse(String response) {
                                    // The guard is cleared before parsing, so a malformed reply
                                    // still re-enables voting.
                                    isDoing = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only a true flag toggles the like. For example, 5 likes
                                        // and not upvoted become 6 and upvoted, and a second
                                        // success returns to 5. A missing flag throws and is
                                        // caught below.
                                        if (jsonObject.getBoolean("flag")) {
                                            entity.setNotice_likes(entity.getNotice_likes() + (entity.isUpvoted() ? -1 : 1));
                                            entity.setUpvoted(!entity.isUpvoted());
                                            // The entity is updated regardless, but the counter
                                            // only if the button still holds this entity. A
                                            // rebound card keeps showing its new item.
                                            if (view.getTag() == entity) {
                                                likeView.setEnabled(!entity.isUpvoted());
                                                likeView.setText(String.valueOf(entity.getNotice_likes()));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    // An error only releases the guard, and the entity and counter
                                    // stay unchanged.
                                    isDoing = false;
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the like counter belonging to the card that contains the given view.
     */
    private static TextView findLikeTxt(View view) {
        View card = view;
        // Walks up the parent chain until it reaches the view with id adapter_root, or until the
        // next parent is not a View.
        while (card.getId() != R.id.adapter_root && card.getParent() instanceof View) {
            card = (View) card.getParent();
        }
        // The search starts from whichever view the walk stopped at and returns the first
        // notice_likes found in its subtree.
        return card.findViewById(R.id.notice_likes);
    }
}
