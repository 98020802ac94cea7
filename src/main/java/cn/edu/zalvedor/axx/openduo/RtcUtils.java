/*
 * Builds a channel name by joining the local id, then the peer id, so "a","b" gives "ab" and
 * swapping the arguments gives "ba".
 */
package cn.edu.zalvedor.axx.openduo;

public class RtcUtils {

    public static String channelName(String myUid, String peerUid) {
        return myUid + peerUid;
    }

}
