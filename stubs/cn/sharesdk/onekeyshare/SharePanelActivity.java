/*
 * Stand-in for OnekeyShare's share panel (cn.sharesdk.onekeyshare; social share can't run here):
 * lists the stand-in platforms; the one tapped gets the pending OnekeyShare's content. Leaving
 * without a choice shares nothing. Needs an <activity> entry in the manifest.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharePanelActivity extends Activity {

    static OnekeyShare pending;

    private static final String[] PLATFORMS = {
            Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PLATFORMS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnekeyShare share = pending;
                pending = null;
                finish();
                if (share != null) {
                    share.shareTo(PLATFORMS[position]);
                }
            }
        });
        setContentView(list);
    }
}
