// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from this app's calls:
// one entry of TIMGroupManager.getGroupList, a group the logged-in user is a member of.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    /**
     * Only the id is kept here; the SDK's also has name, type and face URL.
     */
    private final String groupId;

    public TIMGroupBaseInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
