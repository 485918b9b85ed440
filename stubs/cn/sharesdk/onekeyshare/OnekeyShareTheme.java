/*
 * Stand-in for OnekeyShare's OnekeyShareTheme (cn.sharesdk.onekeyshare; social share can't run
 * here): the look of the share panel.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    /**
     * Only CLASSIC, unlike OnekeyShare, which also offers SKYBLUE.
     */
    CLASSIC
}
