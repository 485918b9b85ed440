/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone; social share and sign-in can't run here).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
