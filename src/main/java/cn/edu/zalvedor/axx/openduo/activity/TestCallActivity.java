/*
 * On creation, this screen reads the peer id from the "uuid" intent extra and asks the
 * application's RTM client whether that peer is online. If the peer is online, it builds a channel
 * name from the saved local id and the peer id and hands off to gotoCallingActivity. If the peer
 * is offline or the query fails, it shows a toast and finishes. The accept button is made visible
 * when the screen opens.
 */
package cn.edu.zalvedor.axx.openduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.openduo.RtcUtils;
import cn.edu.zalvedor.axx.openduo.SPUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TestCallActivity extends BaseCallActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        findViewById(R.id.accept_call_btn).setVisibility(View.VISIBLE);
        // May be null if the extra is absent; it is used unchanged as the peer id.
        String uuid = getIntent().getStringExtra("uuid");
        startCall("", uuid);
        findViewById(R.id.accept_call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void startCall(String accessToken, String uuid) {

        // Kept as a final local so that the anonymous callback below can capture it.
        final String peer = uuid;

        // The online-status query takes a set of ids; here the set holds only this one peer.
        Set<String> peerSet = new HashSet<>();
        peerSet.add(peer);
        SocialApplication.getInstance().rtmClient()
                .queryPeersOnlineStatus(peerSet, new ResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(Map<String, Boolean> statusMap) {
                        // A missing entry and a null value are both treated as offline by the
                        // check below.
                        Boolean bOnline = statusMap.get(peer);
                        if (bOnline != null && bOnline) {
                            // For a saved id "u1" and a peer "u2" the channel is "u1u2"; if no id
                            // was saved, the concatenation starts with the text "null".
                            String uid = SPUtils.getUserId(TestCallActivity.this);
                            final String channel = RtcUtils.channelName(uid, peer);
                            gotoCallingActivity(channel, peer, 0);
                        } else {
                            // The result may arrive off the main thread, so the toast and finish
                            // are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TestCallActivity.this, "呼叫对方不在线", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final ErrorInfo errorInfo) {
                        // Only the toast is posted to the UI thread here; finish below runs
                        // straight away on the callback's thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TestCallActivity.this, errorInfo.getErrorDescription(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        finish();
                    }
                });

    }
}
