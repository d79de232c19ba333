// Stand-in for the JShare SDK's WeChat platform (a share service, not in this project).
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
