/*
 * Renders a chat entry whose content is a JSON object with a "data" array as a list of child views
 * inside the row's webview_parent container, one child per array element. Elements whose
 * answerType is "2" become a tappable service title that opens WebViewActivity with flag 1. Every
 * other element becomes a card with a title, optional text, zero, one or many images, and a detail
 * row that opens WebViewActivity with flag 0. The row layout is inflated once per holder and then
 * reused, so the container is emptied and rebuilt on each bind.
 */
package com.iflytek.askrobot.activity.chat.chattemplate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.WebViewActivity;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.widget.ninegrid.CustomImageView;
import com.iflytek.askrobot.widget.ninegrid.ImageEntity;
import com.iflytek.askrobot.widget.ninegrid.NineGridlayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless template, so one instance can bind any number of holders.
 */
public class WebChatResultTemplate implements ChatResultTemplate {
    @Override
    public void bindView(final ChatRecyclerViewAdapter.ViewHolder holder) {
        final ChatEntity entity = holder.mItem;
        final ViewGroup parent = holder.mView;
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View _v = null;
        // The first bind of a holder inflates the row layout; later binds take the existing first
        // child, which relies on this holder only ever showing this layout.
        if(parent.getChildCount()==0){
            _v = inflater.inflate(R.layout.adapter_chat_webview_item, parent,false);
            parent.addView(_v);
        }else{
            _v = parent.getChildAt(0);
        }
        LinearLayout webviewParent = _v.findViewById(R.id.webview_parent);
        // The holder is recycled, so without this clear the items of a previous entity would stay
        // in the list ahead of the new ones.
        webviewParent.removeAllViews();
        try {
            // Content must be JSON object text; anything else throws into the outer catch and the
            // row stays empty.
            JSONObject object = new JSONObject(entity.getContent());
            JSONArray data = object.optJSONArray("data");
            // A missing or empty "data" array leaves the container with no children.
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject asynArray = data.optJSONObject(i);
                    String answerType = asynArray.optString("answerType");
                    // optString turns a numeric 2 into "2" as well, so both forms take this
                    // branch; a missing answerType gives "" and takes the card branch.
                    if (answerType.equals("2")) {
                        final String title = asynArray.optString("title");
                        final String url = asynArray.optString("url");
                        View itemV = inflater.inflate(R.layout.adapter_chat_service_item, webviewParent, false);
                        webviewParent.addView(itemV);
                        TextView titleV = itemV.findViewById(R.id.service_title);
                        // An empty title leaves the freshly inflated layout's default text in
                        // place.
                        if (!TextUtils.isEmpty(title)) {
                            titleV.setText(title);
                        }
                        // The listener captures this element's own url and title; flag 1 is what
                        // separates these items from the card detail rows, which pass 0.
                        itemV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                intent.putExtra("flag", 1);
                                context.startActivity(intent);
                            }
                        });

                    } else {
                        String content = asynArray.optString("content");
                        // resources is a comma-separated id list; split drops trailing empty
                        // strings, so "a,b," yields two ids, while an empty value yields no ids
                        // and no images.
                        String resources = asynArray.optString("resources");
                        String[] resourceIds = null;
                        if(!TextUtils.isEmpty(resources)){
                             resourceIds = resources.split(",");
                        }
                        final String title = asynArray.optString("title");
                        final String url = asynArray.optString("url");
                        View itemV = inflater.inflate(R.layout.adapter_webview_template_item, webviewParent, false);

                        webviewParent.addView(itemV);
                        TextView titleV = itemV.findViewById(R.id.title);
                        TextView contentV = itemV.findViewById(R.id.content);
                        if(!TextUtils.isEmpty(title)){
                            titleV.setText(title);
                        }
                        if(!TextUtils.isEmpty(content)){
                            contentV.setText(content);
                            contentV.setVisibility(View.VISIBLE);
                        }else{
                            contentV.setVisibility(View.GONE);
                        }
                        // Each id becomes an ImageEntity on a fixed base address with a 190 by 140
                        // size hint, so "a,b,c" gives three entries.
                        List<ImageEntity> itemList =   new ArrayList<ImageEntity>();
                        if(null != resourceIds && resourceIds.length > 0){
                                for(int j=0;j<resourceIds.length;j++){
                                    int width = 190;
                                    int height = 140;
                                    ImageEntity item = new ImageEntity("https://robot.example/intell-service/api/file/"+resourceIds[j],width,height);
                                    itemList.add(item);
                                }
                        }
                        final NineGridlayout ivMore = (NineGridlayout) itemV.findViewById(R.id.iv_ngrid_layout);

                        final CustomImageView ivOne = (CustomImageView) itemV.findViewById(R.id.iv_oneimage);
                        // The image area depends on the count: 0 hides both views, 1 uses the
                        // single-image view, and 2 or more use the nine-grid.
                        if((null == itemList || itemList.isEmpty()) ||  itemList.size() == 0){
                            ivMore.setVisibility(View.GONE);
                            ivOne.setVisibility(View.GONE);
                        }else{
                            if(itemList.size() == 1){
                                ivMore.setVisibility(View.GONE);
                                ivOne.setVisibility(View.VISIBLE);
                                final ImageEntity image = itemList.get(0);
                                final ViewGroup.LayoutParams layoutparams = ivOne.getLayoutParams();
                                // The single image is given a fixed height of 300 pixels, and its
                                // width comes from the layout; CENTER scaling shows it unscaled
                                // and centred.
                                int picWidthPX = 300;
                                layoutparams.height = picWidthPX;
                                ivOne.setLayoutParams(layoutparams);
                                ivOne.setClickable(true);
                                ivOne.setScaleType(ImageView.ScaleType.CENTER);
                                ivOne.setImageUrl(image.getUrl());
                            }else{
                                ivMore.setVisibility(View.VISIBLE);
                                ivOne.setVisibility(View.GONE);
                                ivMore.setImagesData(itemList);
                            }
                        }
                        LinearLayout detailLayout = (LinearLayout) itemV.findViewById(R.id.detail);
                        // The detail row shows only when url is non-empty; the listener is set
                        // either way, but a GONE view gets no taps.
                        if (!TextUtils.isEmpty(url)) {
                            detailLayout.setVisibility(View.VISIBLE);
                        } else {
                            detailLayout.setVisibility(View.GONE);
                        }
                        detailLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A failure while starting the activity is printed instead of
                                // crashing the click handler.
                                try {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title", title);
                                    intent.putExtra("flag", 0);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Errors from parsing or inflating are printed and swallowed, so items added before
            // the failure stay on screen.
            e.printStackTrace();
        }
    }
}
