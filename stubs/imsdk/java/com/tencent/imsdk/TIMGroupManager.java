// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from this app's calls: joining
// and quitting groups of the in-memory server (joining a group id that is new creates it), and
// the logged-in user's group list.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Joins at once (the groups admit anyone); the reason is not kept. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        synchronized (IMServer.LOCK) {
            if (IMServer.loginUser == null) {
                IMServer.fail(callBack, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            // A group id not yet known is created here, while the SDK fails a join for a group
            // that does not exist.
            IMServer.groups.computeIfAbsent(groupId, id -> new IMServer.Group()).members.add(IMServer.loginUser);
        }
        IMServer.succeed(callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        synchronized (IMServer.LOCK) {
            IMServer.Group group = IMServer.joined(groupId);
            if (group == null) {
                IMServer.fail(callBack, IMServer.ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            group.members.remove(IMServer.loginUser);
        }
        IMServer.succeed(callBack);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (IMServer.LOCK) {
            if (IMServer.loginUser == null) {
                IMServer.fail(callBack, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (Map.Entry<String, IMServer.Group> group : IMServer.groups.entrySet()) {
                if (group.getValue().members.contains(IMServer.loginUser)) {
                    list.add(new TIMGroupBaseInfo(group.getKey()));
                }
            }
        }
        IMServer.succeed(callBack, list);
    }
}
