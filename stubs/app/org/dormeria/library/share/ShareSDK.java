package org.dormeria.library.share;

/**
 * Stand-in for the QQ/WeChat share and sign-in service, which is not rebuilt here: it accepts the
 * ids it is given, ignores them and connects to nothing. Only the members that the app calls are
 * present.
 */
public final class ShareSDK {

    private static final ShareSDK INSTANCE = new ShareSDK();

    private ShareSDK() {
    }

    public static ShareSDK getInstance() {
        return INSTANCE;
    }

    public void initQQ(String appId) {
    }

    public void initWechat(String appId, String appSecret) {
    }
}
