/*
 * Drives calls between the logged-in student and a second call client in the same process, which
 * answers as the teacher T1001. Setup logs in, brings up HomeActivity and waits for its call
 * login. askToCall then walks through the contacts tab, the profile and the chat to reach the call
 * control. Meanwhile Peer records what reaches the other side, so the tests can poll it through
 * driver.runUntil. The invitation's content, caller id followed by callee id, is the channel name
 * both sides join. Teardown logs both clients out before destroying HomeActivity.
 */
package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.huanxin.ui.ChatActivity;
import cn.edu.zalvedor.axx.huanxin.ui.UserDetailActivity;
import cn.edu.zalvedor.axx.openduo.SPUtils;
import cn.edu.zalvedor.axx.openduo.activity.CallRtmActivity;
import cn.edu.zalvedor.axx.openduo.activity.TestCallActivity;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * Calls between users. Student 2021001 logs in and reaches HomeActivity, which logs in to
 * the call client (RTM); the other side of each call is played by a second RtmClient of this process
 * logged in as T1001. A call starts from the call control of a one-to-one chat, opened from the
 * contacts tab; HomeActivity takes incoming calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private static final String ME = "2021001";
    private static final String PEER = "T1001";

    private AppDriver driver;
    private ActivityController<HomeActivity> home;
    private Peer peer;
    /**
     * Cached after the first askToCall of a test, so a second call in the same test skips opening
     * the tab and the unit. JUnit makes a new instance for each test, so each test starts with
     * this field null.
     */
    private RecyclerView contacts;

    @Before
    public void logInAndOpenHome() {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        driver.login(ME, "Axx@2021001");
        // setup() runs create, start and resume. driver.current is set by hand because this
        // activity was built directly rather than opened through the driver.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(driver.app, HomeActivity.class)).setup();
        driver.current = home.get();
        // HomeActivity logs in to the call client with the user's code, which becomes the call id.
        assertTrue(driver.runUntil(() -> ME.equals(SPUtils.getUserId(driver.app))));
        // getNextStartedActivity removes one queued intent each time, so the empty loop drains
        // them all. Without it, a later check of the next started activity, such as the null
        // expected after the offline call, could see one of HomeActivity's intents.
        while (shadowOf(driver.app).getNextStartedActivity() != null) {
            // HomeActivity's own start (e.g. the settings it asks for) is not part of these jobs
        }
        // Built only after the app's call login has finished, so an invitation the peer sends has
        // a logged-in callee.
        peer = new Peer(PEER);
    }

    /** The call clients' logins and channels are kept statically: both users leave them. */
    @After
    public void close() {
        // @After also runs when setup failed part way, so peer and home may still be null.
        if (peer != null) {
            peer.close();
        }
        SocialApplication.getInstance().rtmClient().logout(null);
        if (home != null) {
            home.pause().stop().destroy();
        }
        driver.close();
        // Gives the logouts, sent without a callback, time to go through before the next test
        // starts.
        driver.run(100);
    }

    /**
     * The user opens the contacts tab and its unit 软件2101班 (once), the person's profile, the chat
     * with the person, and taps the chat's call control.
     */
    private void askToCall(String person) {
        driver.current = home.get();
        if (contacts == null) {
            ((TabLayout) home.get().findViewById(R.id.tabs)).getTabAt(3).select();
            driver.run(1000);
            contacts = home.get().getSupportFragmentManager().findFragmentByTag("fragment_3").getView().findViewById(R.id.sectionList);
            // The list fills after the tab opens, so the test waits until the adapter exists and
            // holds more than three rows before looking for the unit.
            assertTrue(driver.runUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() > 3));
            ImJobsTest.layout(home.get().getWindow().getDecorView());
            ImJobsTest.row(contacts, "软件2101班").performClick();
            driver.run(200);
        }
        ImJobsTest.layout(home.get().getWindow().getDecorView());
        ImJobsTest.row(contacts, person).performClick();
        // Each step waits until the driver reaches the next screen. The 1000 ms pause comes before
        // the profile's send-message button is clicked.
        assertTrue(driver.runUntil(() -> driver.current instanceof UserDetailActivity));
        driver.run(1000);
        driver.click(R.id.btn_send_msg);
        assertTrue(driver.runUntil(() -> driver.current instanceof ChatActivity));
        // Only taps the control. Each test follows what that opens: TestCallActivity for the
        // online check, or a toast when the peer is offline.
        driver.click(R.id.chat_call_tv);
    }

    /**
     * Reads the call screen's status text, which the tests poll to follow the call from calling to
     * in-call.
     */
    private String state(CallRtmActivity call) {
        return ((TextView) call.findViewById(R.id.call_state_tv)).getText().toString();
    }

    @Test
    public void callingAnOnlinePeerJoinsBothToTheChannelUntilHangingUp() {
        askToCall("陈老师  (T1001)");
        Activity chat = driver.current;
        // The chat first opens TestCallActivity, the online check, which goes on to
        // CallRtmActivity because the peer is online.
        assertTrue(driver.runUntil(() -> driver.current instanceof TestCallActivity));
        Activity check = driver.current;
        assertTrue(driver.runUntil(() -> driver.current instanceof CallRtmActivity));
        CallRtmActivity call = (CallRtmActivity) driver.current;
        assertEquals(PEER, ((TextView) call.findViewById(R.id.call_peer_tv)).getText().toString());
        assertEquals("正在呼叫…", state(call));

        assertTrue(driver.runUntil(() -> peer.invitation != null));
        assertEquals(ME, peer.invitation.getCallerId());
        // The content is caller id followed by callee id, here 2021001T1001. acceptAndJoin joins
        // the channel of that name.
        assertEquals(ME + PEER, peer.invitation.getContent());
        peer.acceptAndJoin();
        assertTrue(driver.runUntil(() -> "通话中".equals(state(call))));
        // Seeing ME join the peer's channel shows that the app joined the same channel name after
        // the accept.
        assertTrue(driver.runUntil(() -> peer.joined.contains(ME)));

        AppDriver.tap(call.findViewById(R.id.hang_up_btn));
        // Hanging up makes the app leave the channel, and the peer's onMemberLeft records it.
        assertTrue(driver.runUntil(() -> peer.left.contains(ME)));
        assertTrue(call.isFinishing());
        // the chat shows again: the online check closed once it had opened the call screen
        assertTrue(check.isFinishing());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aPeerWhoIsOfflineOrRefusesEndsTheCallWithAToast() {
        // 2021002 has no call client logged in here, so the online check fails.
        askToCall("王芳  (2021002)");
        assertTrue(driver.runUntil(() -> driver.current instanceof TestCallActivity && driver.current.isFinishing()));
        assertEquals("呼叫对方不在线", ShadowToast.getTextOfLatestToast());
        // Nothing is started after the failed check. Setup drained HomeActivity's own starts, so
        // this null reflects the check alone.
        assertNull(shadowOf(driver.app).getNextStartedActivity());

        // This second askToCall reuses the contacts list opened above, so only the person's row is
        // clicked.
        askToCall("陈老师  (T1001)");
        assertTrue(driver.runUntil(() -> driver.current instanceof CallRtmActivity));
        CallRtmActivity call = (CallRtmActivity) driver.current;
        assertTrue(driver.runUntil(() -> peer.invitation != null));
        // The peer refuses the pending invitation, and the call screen closes with its own toast.
        peer.client.getRtmCallManager().refuseRemoteInvitation(peer.invitation, null);
        assertTrue(driver.runUntil(call::isFinishing));
        assertEquals("对方已拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(peer.joined.isEmpty());
    }

    @Test
    public void homeActivityHearsAnIncomingCallThatTheCallScreenTakes() {
        // The peer invites ME with content T10012021001. HomeActivity hears the invitation and
        // opens the call screen for it.
        peer.call(ME);
        assertTrue(driver.runUntil(() -> driver.current instanceof CallRtmActivity));
        CallRtmActivity call = (CallRtmActivity) driver.current;
        assertEquals(PEER, ((TextView) call.findViewById(R.id.call_peer_tv)).getText().toString());
        assertEquals("邀请你通话", state(call));
        // Set by onLocalInvitationReceivedByPeer, the peer's side of the delivery.
        assertTrue(peer.received);

        // Accepting makes the peer's onLocalInvitationAccepted join the channel named by the
        // content. That is why the wait also requires peer.channel.
        call.findViewById(R.id.accept_call_btn).performClick();
        assertTrue(driver.runUntil(() -> "通话中".equals(state(call)) && peer.channel != null));
        assertFalse(call.isFinishing());

        // the caller leaves the channel: the call screen, a member of it, hears that and ends
        peer.hangUp();
        assertTrue(driver.runUntil(call::isFinishing));
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
    }

    /** The other user: a second call client of this process, with its own call and channel listeners. */
    private class Peer implements RtmCallEventListener, RtmChannelListener {
        final RtmClient client;
        /**
         * The latest invitation received, set by onRemoteInvitationReceived and used by
         * acceptAndJoin and by the refusal test.
         */
        RemoteInvitation invitation;
        LocalInvitation outgoing;
        boolean received;
        boolean canceled;
        RtmChannel channel;
        /**
         * Copy-on-write lists, so the test can read them while the channel listener appends user
         * ids.
         */
        final List<String> joined = new CopyOnWriteArrayList<>();
        final List<String> left = new CopyOnWriteArrayList<>();

        Peer(String userId) {
            try {
                // The peer's client gets a client listener that does nothing. Any exception from
                // createInstance is wrapped, so the constructor needs no throws clause.
                client = RtmClient.createInstance(driver.app, "peer-app", new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                    }

                    @Override
                    public void onMessageReceived(RtmMessage message, String peerId) {
                    }

                    @Override
                    public void onTokenExpired() {
                    }

                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The call listener is in place before the login, so it is already set when
            // invitations can arrive.
            client.getRtmCallManager().setEventListener(this);
            // A one-element array, because the anonymous callback can only capture effectively
            // final locals. onFailure leaves it false, so the assertion below passes only after
            // onSuccess.
            final boolean[] in = new boolean[1];
            client.login(null, userId, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    in[0] = true;
                }

                @Override
                public void onFailure(ErrorInfo e) {
                }
            });
            assertTrue(driver.runUntil(() -> in[0]));
        }

        void call(String callee) {
            outgoing = client.getRtmCallManager().createLocalInvitation(callee);
            // Uses the same content format as the app's invitations, caller then callee, here
            // T1001 followed by 2021001. onLocalInvitationAccepted later joins the channel of that
            // name.
            outgoing.setContent(PEER + callee);
            client.getRtmCallManager().sendLocalInvitation(outgoing, null);
        }

        void acceptAndJoin() {
            // Accepts, then joins the channel named by the content straight away, without waiting
            // for the accept to be acknowledged.
            client.getRtmCallManager().acceptRemoteInvitation(invitation, null);
            join(invitation.getContent());
        }

        void join(String name) {
            channel = client.createChannel(name, this);
            channel.join(null);
        }

        void hangUp() {
            // Leaves before releasing. Nulling channel tells close() there is nothing left to
            // leave, and lets the in-call test's wait on peer.channel see only a live channel.
            channel.leave(null);
            channel.release();
            channel = null;
        }

        void close() {
            // Only a channel still held is left, so calling close after hangUp does not leave
            // twice.
            if (channel != null) {
                hangUp();
            }
            client.logout(null);
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
            // Keeps only the latest invitation; the tests poll for this field to become non-null.
            invitation = remoteInvitation;
        }

        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
            received = true;
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
            // The app has accepted the peer's call, so the peer joins the channel named by the
            // content it sent.
            join(localInvitation.getContent());
        }

        /**
         * The remaining empty callbacks are required by the two interfaces, and no test depends on
         * those events.
         */
        @Override
        public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
            // Set when the caller withdraws a ringing invitation, as pressing back on the call
            // screen does.
            canceled = true;
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            // Records the user id of each member seen joining the peer's channel.
            joined.add(member.getUserId());
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            left.add(member.getUserId());
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
        }

        @Override
        public void onMemberCountUpdated(int count) {
        }
    }

    @Test
    public void backOnTheCallScreenBeforeAnAnswerCancelsTheCall() {
        askToCall("陈老师  (T1001)");
        assertTrue(driver.runUntil(() -> driver.current instanceof CallRtmActivity));
        CallRtmActivity call = (CallRtmActivity) driver.current;
        assertTrue(driver.runUntil(() -> peer.invitation != null));
        // Back is pressed before the peer answers, while the invitation is still pending.
        call.onBackPressed();
        assertTrue(call.isFinishing());
        // the other side stops ringing
        assertTrue(driver.runUntil(() -> peer.canceled));
    }
}
