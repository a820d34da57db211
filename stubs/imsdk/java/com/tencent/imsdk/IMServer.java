// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the in-memory IM server of this process.
// It holds who is logged in and the groups (one exists once someone joins it by id) with their
// members and messages; results reach callbacks on the main thread, as the real SDK delivers them.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IMServer {
    static final int ERR_USER_SIG = 1001;
    static final int ERR_NOT_LOGGED_IN = 1002;
    static final int ERR_NOT_MEMBER = 1003;

    static final Object LOCK = new Object();
    /** Guarded by LOCK. */
    static String loginUser;
    static final Map<String, Group> groups = new HashMap<>();

    static final class Group {
        final Set<String> members = new HashSet<>();
        final List<TIMMessage> messages = new ArrayList<>();
    }

    private IMServer() {
    }

    /** The group groupId when the logged-in user is a member of it, else null. Holds LOCK. */
    static Group joined(String groupId) {
        Group group = groups.get(groupId);
        return loginUser != null && group != null && group.members.contains(loginUser) ? group : null;
    }

    static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    static void succeed(TIMCallBack callBack) {
        post(callBack::onSuccess);
    }

    static void fail(TIMCallBack callBack, int code, String desc) {
        post(() -> callBack.onError(code, desc));
    }

    static <T> void succeed(TIMValueCallBack<T> callBack, T value) {
        post(() -> callBack.onSuccess(value));
    }

    static void fail(TIMValueCallBack<?> callBack, int code, String desc) {
        post(() -> callBack.onError(code, desc));
    }
}
