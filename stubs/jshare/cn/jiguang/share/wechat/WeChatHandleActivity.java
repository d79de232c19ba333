// Stand-in for the JShare SDK's WeChat callback Activity (a share service, not in this project).
package cn.jiguang.share.wechat;

import android.app.Activity;

public class WeChatHandleActivity extends Activity {
}
