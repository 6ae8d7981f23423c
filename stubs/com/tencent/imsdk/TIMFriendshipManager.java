// Stand-in for Tencent IM's profile cache (com.tencent.imsdk.TIMFriendshipManager). Profiles
// come from Tencent's cloud, which is not here, so no profile is ever cached and a query answers
// null, as the SDK does for a user whose profile it has not fetched.
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public TIMUserProfile queryUserProfile(String identifier) {
        return null;
    }
}
