// Stand-in for the Agora RTM SDK: call invitations between the clients logged in in this process
// (the stand-in for Agora's signalling cloud). An invitation to a peer who is not logged in fails.
package io.agora.rtm;

public class RtmCallManager {
    public static final int LOCAL_INVITATION_ERR_PEER_OFFLINE = 1;
    public static final int LOCAL_INVITATION_ERR_NOT_LOGGEDIN = 4;

    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /**
     * No timer runs here, so an invitation that is never answered stays open, whereas the SDK ends
     * an expired invitation with onLocalInvitationFailure.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> cb) {
        final String me = client.userId();
        if (me == null) {
            RtmClient.fail(cb, LOCAL_INVITATION_ERR_NOT_LOGGEDIN, "not logged in");
            return;
        }
        final RtmClient peer = RtmClient.online(invitation.getCalleeId());
        RtmClient.succeed(cb, null);
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                RtmCallEventListener mine = listener;
                if (peer == null) {
                    if (mine != null) mine.onLocalInvitationFailure(invitation, LOCAL_INVITATION_ERR_PEER_OFFLINE);
                    return;
                }
                RemoteInvitation remote = new RemoteInvitation(me, invitation);
                invitation.remote = remote;
                if (mine != null) mine.onLocalInvitationReceivedByPeer(invitation);
                RtmCallEventListener theirs = peer.getRtmCallManager().listener;
                if (theirs != null) theirs.onRemoteInvitationReceived(remote);
            }
        });
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> cb) {
        RtmClient.succeed(cb, null);
        final RtmClient peer = RtmClient.online(invitation.getCalleeId());
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocalInvitationCanceled(invitation);
                if (peer != null && invitation.remote != null && peer.getRtmCallManager().listener != null) {
                    peer.getRtmCallManager().listener.onRemoteInvitationCanceled(invitation.remote);
                }
            }
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> cb) {
        answer(invitation, true, cb);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> cb) {
        answer(invitation, false, cb);
    }

    private void answer(final RemoteInvitation invitation, final boolean accept, ResultCallback<Void> cb) {
        RtmClient.succeed(cb, null);
        final RtmClient caller = RtmClient.online(invitation.getCallerId());
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (accept) listener.onRemoteInvitationAccepted(invitation);
                    else listener.onRemoteInvitationRefused(invitation);
                }
                invitation.local.setResponse(invitation.getResponse());
                RtmCallEventListener theirs = caller == null ? null : caller.getRtmCallManager().listener;
                if (theirs != null) {
                    if (accept) theirs.onLocalInvitationAccepted(invitation.local, invitation.getResponse());
                    else theirs.onLocalInvitationRefused(invitation.local, invitation.getResponse());
                }
            }
        });
    }
}
