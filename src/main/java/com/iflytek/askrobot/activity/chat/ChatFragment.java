/*
 * Chat screen that shows the conversation list, a robot state image with a "listening" label, and
 * a button that turns speech output on or off. Speech output is kept in the "TTS" shared
 * preferences under "ttsEnable": onCreate loads it into AIUIHelper, and each toggle writes it
 * back. onCreate builds a ChatPresenter with this view, and mPresenter is filled only through
 * setPresenter. New messages come through updateChatList, which appends to the list shared with
 * the adapter. The recording and no-result methods swap the state image and do nothing until
 * onCreateView has run.
 */
package com.iflytek.askrobot.activity.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.mvp.ChatContract;
import com.iflytek.askrobot.mvp.ChatPresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.askrobot.widget.ScrollSpeedLinearLayoutManger;
import com.iflytek.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 说话/聊天fragment
 */
public class ChatFragment extends BaseFragment implements ChatContract.ChatView {

    private RecyclerView mChatListV;

    private ImageButton mTtsBtn;
    /**
     * True when speech output is off, which is the inverse of AIUIHelper.getTtsEnable(); it is set
     * from that value in onCreateView.
     */
    private boolean isTts = false;

    private ChatContract.ChatBasePresenter mPresenter;

    private HomeActivity activity;
    /**
     * The adapter gets this same list instance, so appending to it and then notifying the adapter
     * is how new messages appear.
     */
    private List<ChatEntity> mChatList = new ArrayList<ChatEntity>();
    private ChatRecyclerViewAdapter mChatAdapter;
    private int mColumnCount = 1;

    private ImageView ivRobotState;
    private View txtRobotState;


    private static final String ARG_COLUMN_COUNT = "column-count";

    public static ChatFragment newInstance(int columnCount) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomeActivity.
        activity = (HomeActivity) getActivity();

        // uploadQusetion uses mPresenter, which is set only when setPresenter is called.
        new ChatPresenter(Injection.provideLotterysRepository(mAppContext), this);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        mChatList.clear();
        // With no stored value the default is true, so speech output starts enabled on first
        // launch.
        AIUIHelper.setTtsEnable(activity.getSharedPreferences("TTS", Context.MODE_PRIVATE).getBoolean("ttsEnable", true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mChatListV = (RecyclerView) view.findViewById(R.id.chat_list);
        ivRobotState = (ImageView) view.findViewById(R.id.iv_robot_state);
        txtRobotState = view.findViewById(R.id.txt_robot_listening);

        mTtsBtn = (ImageButton) view.findViewById(R.id.tts_btn);
        isTts = !AIUIHelper.getTtsEnable();
        if (AIUIHelper.getTtsEnable()) {
            mTtsBtn.setImageResource(R.mipmap.icon_play);
        } else {
            mTtsBtn.setImageResource(R.mipmap.icon_display);
        }

        mTtsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any speech being played is stopped before the setting flips.
                AIUIHelper.stopTTS();
                if (isTts) {
                    mTtsBtn.setImageResource(R.mipmap.icon_play);
                    isTts = false;
                    AIUIHelper.setTtsEnable(true);
                } else {
                    mTtsBtn.setImageResource(R.mipmap.icon_display);
                    isTts = true;
                    AIUIHelper.setTtsEnable(false);
                }

                // commit writes synchronously and stores the state now held by AIUIHelper, so the
                // next onCreate restores the same choice.
                SharedPreferences.Editor editor = activity.getSharedPreferences("TTS", Context.MODE_PRIVATE).edit();
                editor.putBoolean("ttsEnable", AIUIHelper.getTtsEnable());
                editor.commit();
            }
        });

        initChatView();

        return view;
    }

    //对话消息列表初始化
    private void initChatView() {

        ScrollSpeedLinearLayoutManger layout = new ScrollSpeedLinearLayoutManger(getActivity());
        layout.setSpeedSlow();

        layout.setStackFromEnd(false);
        mChatListV.setLayoutManager(layout);

        mChatAdapter = new ChatRecyclerViewAdapter(mChatList);
        mChatListV.setAdapter(mChatAdapter);

        mChatListV.setClipChildren(true);
        mChatListV.setVerticalScrollBarEnabled(true);
        // A change duration of zero makes updated items redraw at once, with no cross-fade.
        mChatListV.getItemAnimator().setChangeDuration(0);

        // Runs only on range-insert notifications and scrolls smoothly to the first new item;
        // notifyDataSetChanged, as used in updateChatList, does not trigger onItemRangeInserted.
        mChatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

            mChatListV.smoothScrollToPosition(positionStart);

            }
        });
    }

    /**
     * 更新消息列表
     */
    public void updateChatList(List<ChatEntity> chatEntityList) {
        // Before onCreateView the list view is null, so messages passed in then are not added to
        // the list.
        if (mChatListV != null) {
            mChatList.addAll(chatEntityList);
            mChatAdapter.notifyDataSetChanged();
            // Jumps to the newest message without animation, so a list of 5 items scrolls to index
            // 4.
            mChatListV.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    /**
     * 没有获取到结果
     */
    public void noResult() {
        if (ivRobotState != null) {
            // Glide loads the drawable as an animated GIF into the state image.
            Glide.with(this).asGif().load(R.drawable.icon_state_no_answer).into(ivRobotState);
            txtRobotState.setVisibility(View.GONE);
        }
    }

    /**
     * 语音信息录取完毕
     */
    public void stopRecording() {
        if (ivRobotState != null) {
            // A static icon replaces any GIF that is playing, and the listening label is hidden.
            ivRobotState.setImageResource(R.mipmap.icon_state_default);
            txtRobotState.setVisibility(View.GONE);
        }
    }


    /**
     * 语音信息录取中...
     */
    public void startRecording() {
        if (ivRobotState != null) {
            Glide.with(this).asGif().load(R.drawable.icon_state_listening).into(ivRobotState);
            txtRobotState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传消息
     */
    public void uploadQusetion(String question) {
        // Sends the question through the presenter with the application context.
        mPresenter.uploadQuestion(mAppContext, question);
    }

    @Override
    public void setPresenter(ChatContract.ChatBasePresenter presenter) {
        mPresenter = presenter;
    }
}
