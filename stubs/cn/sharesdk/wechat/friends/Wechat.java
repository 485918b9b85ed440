/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends; social share and sign-in can't run here).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
