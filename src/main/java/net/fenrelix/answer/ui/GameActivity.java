/*
 * Hosts the game screen and wires native services around it: a wrapper layout handed to
 * CocosBridge, connectivity broadcasts, staged permission requests, an upgrade overlay, invite
 * binding from the clipboard, a share overlay, splash ads, device-risk syncing, captcha and
 * recommendation downloads. Most flows start in onCreate or from MessageEvent codes that EventBus
 * delivers on the main thread, and results go back to script through CocosBridge calls. The risk
 * chain runs refreshZenbedex, then syncBlackbox, then checkUserStatus, then cacheGromore, which
 * shows the splash once and preloads the other ad slots. One handler schedules the delayed steps,
 * and fields such as splashView, shareView, paused and captchaReady carry state between callbacks.
 */
package net.fenrelix.answer.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.inter.FMCallback;
import cn.zenbedex.captchalib.CaptchaConfig;
import cn.zenbedex.captchalib.FMCaptchaCallBack;
import cn.zenbedex.captchalib.TDBindCaptcha;

import com.ad.manager.AdManager;
import com.ad.manager.SplashAdLoader;
import com.ads.core.AdRecord;
import com.ads.core.SplashAdListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Map;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;
import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.answer.model.RecommendApp;
import net.fenrelix.answer.model.RecommendReward;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.ads.ToponManager;
import net.fenrelix.luckycalendar.image.EventTracker;
import net.fenrelix.luckycalendar.image.ImageLoader;
import net.fenrelix.luckycalendar.image.ApkInstaller;
import net.fenrelix.luckycalendar.image.IntentHelper;
import net.fenrelix.luckycalendar.model.CheckAppList;
import net.fenrelix.luckycalendar.model.CheckVersionResp;
import net.fenrelix.luckycalendar.model.RskInfo;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.ShareHelper;

import org.cocos2dx.javascript.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ATSplashAdListener so that the ATSplashAd built in the non-AdManager branch of
 * showSplashAd reports its load, timeout, show, click and dismiss events straight to this
 * activity.
 */
public class GameActivity extends AppActivity implements ATSplashAdListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    NetworkChangeReceiver connectivityReceiver;

    private String[] allPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Requested first by requestPermissions; the location pair is asked for only after every
     * permission in this array is granted.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Request codes for the two stages; onRequestPermissionsResult acts only on
     * locationRequestCode, so a result for the storage request is ignored.
     */
    private int storageRequestCode = 1234;
    private int locationRequestCode = 1233;

    private TDBindCaptcha captcha;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here,
     * including the delayed checks and splash display, runs on the UI thread.
     */
    Handler handler = new Handler();

    FrameLayout contentLayout;
    SplashAdLoader splashLoader;
    /**
     * Makes cacheGromore run its body at most once per activity instance, however many user checks
     * or failed syncs call it.
     */
    boolean gromoreCached = false;
    /**
     * True between onPause and onResume; showSplashIfNotHidden reads it so that a splash loaded
     * while the activity is hidden is not shown.
     */
    boolean paused = false;
    /**
     * Snapshot taken when the activity is built; NetworkChangeReceiver compares against it so
     * script is told only about real changes, not about every broadcast.
     */
    boolean networkConnected = NetworkUtils.isConnected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wrapper fills the window above the game view and is handed to CocosBridge, which
        // presumably places native views inside it.
        FrameLayout wrapper = new FrameLayout(this);
        addContentView(wrapper, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CocosBridge.init(this, wrapper);

        this.contentLayout = wrapper;
        // Ad configuration must be initialised before cacheGromore or showSplashAd query
        // AdManager.isAdAvailable.
        AdManager.init(this);

        connectivityReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The action string is the legacy connectivity broadcast, registered at runtime because
        // such broadcasts are delivered only to receivers registered in code.
        this.registerReceiver(connectivityReceiver, filter);

        // Permission prompts wait 300 ms so that they come after the first frame of the game
        // rather than during activity creation.
        handler.postDelayed(()-> requestPermissionsDelayed(), 300);

        checkVersion();

        // Registration is needed for onMessageEvent to receive anything; onDestroy unregisters so
        // the bus does not keep a destroyed activity.
        EventBus.getDefault().register(this);

        // A refresh reason left over from earlier is retried 2 s after start; verifyAliyunSession
        // clears it only when it gets a session with code 10000, so it survives a failed attempt.
        if (!TextUtils.isEmpty(DataHelper.pendingAliyunRefresh)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyAliyunSession(DataHelper.pendingAliyunRefresh);
                }
            }, 2000);
        }
    }

    private void requestPermissionsDelayed() {
        requestPermissions();
    }

    /**
     * Shows the splash, then preloads the ad slots, gated by the cached user's risk level. Each
     * slot uses AdManager when it has a config for that slot and otherwise the ToponManager unit.
     * For example, level 2 loads reward video, interstitial, fullscreen and both natives; level 3
     * loads all but reward video; level 4 or no user loads nothing here.
     */
    void cacheGromore() {
        LogUtils.d("Game","cacheGromore.......");
        if (this.gromoreCached) {
            return;
        }
        // The flag is set before any load starts, so a second caller returns at once even if these
        // loads later fail; nothing in this class resets it.
        this.gromoreCached = true;
        showSplashAd();
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() < 4) {
            // Reward video has a stricter gate than the other formats: it needs a level below 3,
            // while the rest only need a level below 4.
            if (DataHelper.getUser().getRisk_level() < 3) {
                if (AdManager.isAdAvailable("rv")) {
                    AdManager.loadRewardVideoAd(this,AdManager.getAdConfig("rv"), true);
                } else {
                    ToponManager.getOrCreateRewardVideo(this, ToponManager.rvUnit);
                }
            }
            if (AdManager.isAdAvailable("int")) {
                AdManager.loadNormalAd(this,AdManager.getAdConfig("int"), true);
            } else {
                ToponManager.getInterstitialAd(this, ToponManager.intUnit);
            }
            if (AdManager.isAdAvailable("full")) {
                AdManager.loadFullScreenAd(this,AdManager.getAdConfig("full"), true);
            } else {
                ToponManager.getInterstitialAd(this, ToponManager.intFullscreenUnit);
            }
            if (AdManager.isAdAvailable("native_normal")) {
                AdManager.prepareNativeView(this, false,AdManager.getAdConfig("native_normal"), true);
            } else {
                ToponManager.preloadNative(this, ToponManager.nativeBigUnit);
            }
            if (AdManager.isAdAvailable("native_small")) {
                AdManager.prepareNativeView(this, true,AdManager.getAdConfig("native_small"),true);
            } else {
                ToponManager.preloadNative(this, ToponManager.nativeSmallUnit);
            }
        }
    }

    /**
     * 分阶段进行系统授权申请
     * 1. 安装后两分钟内不申请
     * 2. 先申请存储、电话权限
     * 3. 已授权后，当天未申请过则申请定位权限
     */
    void requestPermissions() {
        // Skips everything for isLcTt and during the first two minutes after install. For example,
        // if firstInstallTime was 90 s ago it is greater than now minus 120000 ms, so nothing is
        // requested.
        if (DataHelper.isLcTt() || DataHelper.firstInstallTime > System.currentTimeMillis() - 1000*60*2) {
            return;
        }
        // Storage and phone state come first; location is considered only on a later call once
        // these are granted, because the else branch is the only path to it.
        if (!PermissionUtils.isGranted(storagePermissions)) {
            ActivityCompat.requestPermissions(this, storagePermissions, storageRequestCode);
        } else {
            // With no stored value the default 0 is not today, so the first eligible call asks for
            // location; after that it is asked at most once per calendar day.
            if (!TimeUtils.isToday(DataHelper.prefs.getLong("last_request_location", 0L))) {
                requestLocationPermission();
            }
        }
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, locationPermissions, locationRequestCode);
        // The timestamp is saved when the prompt is issued, not when it is answered, so a denial
        // still counts as today's request.
        DataHelper.prefs.put("last_request_location", System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts location for any answer to the location prompt, but tells script only when both
        // location permissions are granted.
        if (requestCode == locationRequestCode) {
            BaseApplication.instance.startLocation(null);
            if (PermissionUtils.isGranted(locationPermissions)) {
                CocosBridge.jsCallPermissionGranted("location", true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver and EventBus.register calls in onCreate.
        this.unregisterReceiver(connectivityReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports the page event on every onStart, so returning from another app or screen counts
        // again.
        ApiClient.reportTrack("page_home", null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        // The clipboard check waits 500 ms after resume; onWindowFocusChanged repeats it because
        // on Android 10 and later an app can read the clipboard only while it holds input focus.
        handler.postDelayed(() -> checkInviteDelayed(), 500);
    }

    private void checkInviteDelayed(){
        checkInviteClipboard();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            checkInviteClipboard();
        }
    }

    /**
     * Binds an invite code copied to the clipboard, once per install. For example,
     * "azinstall:AB12" splits into "azinstall" and "AB12" and sends "AB12"; "azinstall:" splits
     * into one element because split drops trailing empty strings, so nothing is sent. The flag is
     * set only on success, so a failed bind is retried on every resume and focus gain.
     */
    void checkInviteClipboard() {
        boolean hasBindInvite = DataHelper.prefs.getBoolean("has_bind_invite", false);
        if (!hasBindInvite) {
            String clipboard = ClipboardUtils.getText().toString();
            if (!TextUtils.isEmpty(clipboard) && clipboard.startsWith("azinstall:")) {
                String[] cs = clipboard.split(":");
                if (cs.length > 1) {
                    ApiClient.bindInvite(cs[1], new IDataBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            DataHelper.prefs.put("has_bind_invite", true);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorCode, String msg) {

                        }
                    });
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on ACTION_UP and handed to script; the DOWN event still goes to
        // super, and this class never finishes the activity on back itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                CocosBridge.jsCallOnBackPressed();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Shows the upgrade overlay when the server reports update_mode other than 0. Mode 2 is
     * forced: the close button is hidden and the overlay stays after the download tap. Any other
     * non-zero mode is optional and can be closed.
     */
    private void checkVersion() {
        ApiClient.checkVersion(new IDataBack<CheckVersionResp>() {
            @Override
            public void onSuccess(CheckVersionResp resp) {
                if (resp != null && resp.update_mode != 0) {
                    View upgradeView = getLayoutInflater().inflate(R.layout.layout_upgrade, null);
                    addContentView(upgradeView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Kept in a field as well as in the lambdas; the lambdas use the local
                    // upgradeView captured from the enclosing scope.
                    GameActivity.this.upgradeView = upgradeView;
                    TextView titleView = upgradeView.findViewById(R.id.upgrade_title);
                    TextView contentView = upgradeView.findViewById(R.id.upgrade_content);
                    View closeView = upgradeView.findViewById(R.id.upgrade_close);
                    TextView upgradeButton = upgradeView.findViewById(R.id.upgrade_btn);
                    closeView.setOnClickListener(v -> {
                        upgradeView.setVisibility(View.GONE);
                    });
                    titleView.setText(resp.title);
                    contentView.setText(resp.description);
                    upgradeButton.setOnClickListener(v -> {
                        // In forced mode the overlay remains on screen while the download runs,
                        // leaving the user no way back into the game from here.
                        if (resp.update_mode != 2) {
                            upgradeView.setVisibility(View.GONE);
                        }
                        ToastUtils.showShort("开始下载...");

                        ApkInstaller installer = new ApkInstaller(GameActivity.this);
                        installer.download(resp.pkg_url);
                    });
                    if (resp.update_mode == 2) {
                        closeView.setVisibility(View.GONE);
                    } else {
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String msg) {
            }
        });
    }

    View upgradeView;

    View shareView;
    /**
     * Cached after the first successful getInviteInfo, so later openings load the QR image without
     * another request.
     */
    String inviteQrcode = null;

    /**
     * Builds the share overlay lazily on first use and only shows it on later calls. The layout
     * variant is chosen once, from aShareMode at build time, so a later configuration change does
     * not switch an overlay that already exists.
     */
    public void showShareView() {
        if (shareView == null) {
            View sharedView = getLayoutInflater().inflate(R.layout.layout_share, null);
            addContentView(sharedView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shareView = sharedView;
            View shareView1 = shareView.findViewById(R.id.share_1);
            View shareView2 = shareView.findViewById(R.id.share_2);
            View closeView = shareView.findViewById(R.id.share_close);
            TextView shareName = shareView.findViewById(R.id.share_name);
            TextView shareMsg = shareView.findViewById(R.id.share_msg);
            ImageView shareAvatar = shareView.findViewById(R.id.share_avatar);
            ImageView shareQrCode = shareView.findViewById(R.id.share_code);
            View shareBtn = shareView.findViewById(R.id.share_btn);
            View shareContainer = shareView.findViewById(R.id.share_container);

            ImageView shareQrCode2 = shareView.findViewById(R.id.share_2_code);
            ImageView shareLogo2 = shareView.findViewById(R.id.share_2_logo);
            View shareQrCodeContainer = shareView.findViewById(R.id.share_2_code_container);
            ImageView shareSave = shareView.findViewById(R.id.share_2_save);
            ImageView shareCancel = shareView.findViewById(R.id.share_2_cancel);

            // Mode 1 shows a poster with a QR code and a save button; any other value shows an
            // avatar and nickname card with a share button.
            if (DataHelper.getConfigs().aShareMode == 1) {
                shareView1.setVisibility(View.GONE);
                shareView2.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(inviteQrcode)) {
                    ApiClient.getInviteInfo(new IDataBack<User>() {
                        @Override
                        public void onSuccess(User user) {
                            if (user != null) {
                                inviteQrcode = user.getInvite_qrcode();
                                ImageLoader.INSTANCE.loadUrl(inviteQrcode, shareQrCode2);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorCode, String msg) {

                        }
                    });
                } else {
                    ImageLoader.INSTANCE.loadUrl(inviteQrcode, shareQrCode2);
                }
                // The app icon is rounded with a 10 px radius and scaled to 100 x 100 px before it
                // goes into the poster logo.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).override(100, 100);
                Glide.with(this).load(AppUtils.getAppIcon()).apply(options).into(shareLogo2);

                shareCancel.setOnClickListener(v->{
                    onShareCancelClicked(v);
                });

                shareSave.setOnClickListener(v -> {
                    saveQrCode(shareQrCodeContainer, v);
                });
            } else {
                shareView1.setVisibility(View.VISIBLE);
                shareView2.setVisibility(View.GONE);

                // Requires a logged-in user: getUser() is dereferenced here without a null check.
                ImageLoader.INSTANCE.loadUrl(DataHelper.getUser().getAvatar(), shareAvatar);
                shareName.setText("Hi, 我是" + DataHelper.getUser().getNickname());
                SpannableString string = new SpannableString("邀请好友，成功提现后绑定成为徒弟，并获取贡献金");
                // Colours two ranges of the invite text. Range 5 to 9 covers characters 5, 6, 7
                // and 8, "成功提现". The message is 23 characters long, so length minus 3 covers 20 to
                // 22, "贡献金".
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#FBD654")), 5, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#FBD654")), string.length() - 3, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                shareMsg.setText(string);

                if (TextUtils.isEmpty(inviteQrcode)) {
                    ApiClient.getInviteInfo(new IDataBack<User>() {
                        @Override
                        public void onSuccess(User user) {
                            if (user != null) {
                                inviteQrcode = user.getInvite_qrcode();
                                ImageLoader.INSTANCE.loadUrl(inviteQrcode, shareQrCode);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorCode, String msg) {

                        }
                    });
                } else {
                    ImageLoader.INSTANCE.loadUrl(inviteQrcode, shareQrCode);
                }

                closeView.setOnClickListener(v -> {
                    onShareCloseClicked(v);
                });

                shareBtn.setOnClickListener(v -> {
                    onShareButtonClicked(shareContainer, v);
                });
            }
        }
        // Runs on every call, including the first, so each opening fades in even though the
        // overlay is built only once.
        shareView.setVisibility(View.VISIBLE);
        shareView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_fade_in));
    }

    private void onShareCancelClicked(View v) {
        hideShareView();
    }

    /**
     * Saves the poster's QR block to the album, or asks for READ_EXTERNAL_STORAGE first. The view
     * is rendered through its drawing cache after a measure with UNSPECIFIED specs, then stored as
     * JPEG, and the overlay fades out.
     */
    private void saveQrCode(View viewSave, View v) {
        boolean granted = PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (!granted) {
            // 引导去授权
            new AlertDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("请先授权相册权限，再保存二维码哦~")
                    .setPositiveText("去授权")
                    .setNegativeText("取消")
                    .setPositiveListener(view -> {
                        // The listener only starts the system prompt; saving does not resume after
                        // a grant, so the user has to tap save again.
                        return requestStoragePermission(view);
                    })
                    .show();
            return;
        } else {
            viewSave.setDrawingCacheEnabled(true);
            viewSave.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Bitmap bitmap = viewSave.getDrawingCache();
            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
            ToastUtils.showShort("二维码保存成功");
            hideShareView();
        }
    }

    private boolean requestStoragePermission(View view) {
        // Request code 20000 is not handled in onRequestPermissionsResult, so the result of this
        // prompt triggers nothing in this class.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20000);
        return false;
    }

    private void onShareCloseClicked(View v) {
        hideShareView();
    }

    private void onShareButtonClicked(View shareContainer, View v) {
        shareImage(shareContainer);
    }

    /**
     * Fades the overlay out and sets it GONE only when the animation ends; the view stays attached
     * so showShareView can reuse it.
     */
    void hideShareView() {
        if (shareView == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is changed in onAnimationEnd because setting GONE before the
                // animation starts would cut off the fade.
                shareView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shareView.startAnimation(animation);
    }

    /**
     * Renders the given view through its drawing cache and passes the bitmap to ShareHelper with
     * share type 2. Completion and cancel are ignored, and errors are only printed.
     */
    void shareImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = view.getDrawingCache();

        ShareParams shareParams = new ShareParams();
        shareParams.setImageData(bitmap);
        shareParams.setShareType(2);

        ShareHelper.share(shareParams, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /**
     * splashContainer and splashView are shared by both splash paths; splashAd belongs only to the
     * ATSplashAd path.
     */
    FrameLayout splashContainer;
    View splashView;
    ATSplashAd splashAd;

    /**
     * Chooses whether and how to show a splash. Audit mode, an install less than one minute old, a
     * missing user, risk level 4 or above, or a required but unbound WeChat login all skip it, and
     * each of those returns calls jsCallSplashLoaded so script does not wait. For example, an
     * install 30 s old returns at the second check.
     */
    public void showSplashAd() {
        if (DataHelper.getConfigs().isAudit()) {
            CocosBridge.jsCallSplashLoaded();
            return;
        }
        if (DataHelper.firstInstallTime > System.currentTimeMillis() - 1000*60) {
            CocosBridge.jsCallSplashLoaded();
            return;
        }
        if (DataHelper.getUser() == null || DataHelper.getUser().getRisk_level() >= 4) {
            CocosBridge.jsCallSplashLoaded();
            return;
        }
        // This gate can be lifted later: a MessageEvent with code 201 and data "1" calls
        // showSplashAd again when the WeChat login configs are on.
        if (DataHelper.getConfigs().need_wx_login > 0 && !DataHelper.getUser().hasBindWx()) {
            CocosBridge.jsCallSplashLoaded();
            return;
        }

        // Unlike the earlier returns, this one does not call jsCallSplashLoaded while another ad
        // is playing.
        if (AdManager.getNormalAdManager() != null && AdManager.getNormalAdManager().isAdPlaying()) {
            return;
        }

        // Falls back to 1080 x 1920 when the screen size reports 0 or less, so the ad request
        // never gets a zero size.
        int width = ScreenUtils.getScreenWidth() > 0 ? ScreenUtils.getScreenWidth() : 1080;
        int height = ScreenUtils.getScreenHeight() > 0 ? ScreenUtils.getScreenHeight() : 1920;

        // AdManager is used when it has a splash config; otherwise the ATSplashAd path runs, if
        // wfEnableTopon allows it.
        if (AdManager.isAdAvailable("splash")) {

            splashLoader = SplashAdLoader.getInstance();
            splashLoader.setSize(width, height);
            splashLoader.updateConfig(AdManager.getAdConfig("splash"));
            SplashAdListener bannerAdListener = new SplashAdListener() {
                @Override
                public void markLoaded() {
                    super.markLoaded();
                    LogUtils.d("Pomelo.Splash", "onSplashLoadFail");
                }

                @Override
                public void markCached() {
                    super.markCached();
                    LogUtils.d("Pomelo.Splash", "onSplashLoadSuccess");
                    // Display is posted to the handler so that the view work runs on the main
                    // thread whatever thread the loader calls back on.
                    handler.post(() -> displaySplash());
                }

                // Inflates the splash layout the first time and reuses it until closeSplash
                // removes it; it is skipped while another ad is playing.
                private void displaySplash() {
                    if (AdManager.getNormalAdManager() != null && AdManager.getNormalAdManager().isAdPlaying()) {
                        return;
                    }
                    if (splashView == null) {
                        splashView = getLayoutInflater().inflate(R.layout.layout_splash, null);
                        splashContainer = splashView.findViewById(R.id.splash_container);
                        addContentView(splashView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    splashView.setVisibility(View.VISIBLE);
                    splashLoader.showSplash(GameActivity.this, splashContainer);
                }

                @Override
                public void onShow(AdRecord adRecord) {
                    super.onShow(adRecord);
                    LogUtils.d("Pomelo.Splash", "onSplashAdShow");
                    ApiClient.reportAdTrack("", adRecord.adSlotId, "splash", adRecord.adSlotId, "ad_expose", adRecord.platform + "", AdManager.buildTrackingParams(adRecord), SplashAdLoader.buildReportParams(adRecord), null);
                }

                @Override
                public void onClick(AdRecord adRecord) {
                    super.onClick(adRecord);
                    LogUtils.d("Pomelo.Splash", "onSplashAdClicked");
                    ApiClient.reportAdTrack("", adRecord.adSlotId, "splash", adRecord.adSlotId, "ad_click", adRecord.platform + "", AdManager.buildTrackingParams(adRecord), null);
                }

                @Override
                public void onClose(AdRecord adRecord) {
                    super.onClose(adRecord);
                    LogUtils.d("Pomelo.Splash", "onSplashAdClose");
                    // Teardown is posted for the same main-thread reason as display.
                    handler.post(() -> closeSplash());
                }

                // Removes the splash layout from its parent and clears the field, so the next
                // display inflates a fresh copy; fetchRecommendReward runs whether or not a view
                // existed.
                private void closeSplash() {
                    if (splashView != null) {
                            splashView.setVisibility(View.GONE);
                            logSplashEvent("onAdDismiss");
                            if (splashView.getParent() != null) {
                                ((ViewGroup) splashView.getParent()).removeView(splashView);
                            }
                            splashView = null;
                        }
                        fetchRecommendReward();
                    }
                };


            // The same listener is set on the loader and also passed to loadAds.
            splashLoader.setListener(bannerAdListener);
            splashLoader.loadAds(this, bannerAdListener);
        } else {
            // With ATSplashAd disabled this returns without jsCallSplashLoaded.
            if (DataHelper.getConfigs().wfEnableTopon <= 0) {
                return;
            }
            ATMediationRequestInfo info = new TTATRequestInfo(ToponManager.ttAppId, ToponManager.splashTtUnitId, true);
            info.setAdSourceId(ToponManager.splashSourceId);
            // This activity is the listener, so the ATSplashAdListener overrides below handle this
            // ad; the last argument, 10000, is the load timeout in milliseconds that leads to
            // onAdLoadTimeout.
            splashAd = new ATSplashAd(this, ToponManager.splashUnit, info, this, 10000);
            Map<String, Object> localExtra = new HashMap<>();
            // The SDK reads the requested splash size from these local-extra keys.
            localExtra.put("key_width", width);
            localExtra.put("key_height", height);
            splashAd.setLocalExtra(localExtra);
            // A cached ad is shown at once and script is notified here; otherwise loadAd starts
            // and onAdLoaded continues the flow.
            if (splashAd.isAdReady()) {
                LogUtils.d("Splash", "SplashAd is ready to show.");
                showSplashView();
                CocosBridge.jsCallSplashLoaded();
            } else {
                LogUtils.d("Splash", "SplashAd isn't ready to show, start to request.");
                splashAd.loadAd();
            }
        }
    }

    /**
     * Logs the splash action and sends it as an "lc_splash" event with the action as its only
     * parameter.
     */
    private void logSplashEvent(String action) {
        LogUtils.e("Splash：" + action);

        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        EventTracker.onEvent(this, "lc_splash", params);
    }


    /**
     * Shows the ATSplashAd in the shared splash container, inflating the layout the first time; it
     * does nothing before showSplashAd has created splashAd.
     */
    public void showSplashView() {
        if (splashAd == null) {
            return;
        }
        if (splashView == null) {
            splashView = getLayoutInflater().inflate(R.layout.layout_splash, null);
            splashContainer = splashView.findViewById(R.id.splash_container);
            addContentView(splashView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        splashView.setVisibility(View.VISIBLE);
        splashAd.show(GameActivity.this, splashContainer);
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        CocosBridge.jsCallSplashLoaded();
        if (splashAd != null) {
            logSplashEvent("onAdLoaded");
            LogUtils.e("Splash.onAdLoaded");
            handler.postDelayed(()-> showSplashIfNotHidden(), 500);
        }
    }

    private void showSplashIfNotHidden() {
        if (!paused) {
            showSplashView();
        }
    }

    @Override
    public void onAdLoadTimeout() {
        CocosBridge.jsCallSplashLoaded();
        logSplashEvent("onAdLoadTimeout");

        ApiClient.reportAdTrack("", ToponManager.splashUnit, "splash", "splash", "ad_get_error", "", "timeout", null);
        fetchRecommendReward();
    }

    @Override
    public void onNoAdError(AdError adError) {
        CocosBridge.jsCallSplashLoaded();
        logSplashEvent("onSplashAdLoadFail");

        ApiClient.reportAdTrack("", ToponManager.splashUnit, "splash", "splash", "ad_get_error", "", adError.getFullErrorInfo(), null);
        fetchRecommendReward();
    }

    /**
     * True from onAdShow until onAdDismiss; other code can read it through isSplashShown.
     */
    boolean splashShown;
    public boolean isSplashShown() {
        return splashShown;
    }

    boolean adClicked = false;

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        // Exposure is reported with the platform code and the ad info and config maps built from
        // the SDK's ad info.
        splashShown = true;
        logSplashEvent("onAdShow");
        ApiClient.reportAdTrack("", ToponManager.splashUnit, "splash", "splash", "ad_expose", ToponManager.getAdPlatformCode(atAdInfo), ToponManager.buildAdInfoMap(atAdInfo), ToponManager.buildAdConfigMap(atAdInfo), null);
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        // Clicks are reported for every eCPM; the delayed hide below applies only at or below the
        // threshold. For example, 30 cents against a threshold of 50 hides the splash 2 s after
        // the click.
        adClicked = true;
        // hide the splash view shortly after a click when the ad's eCPM is at or below the configured threshold.

        if (ToponManager.getEcpmCents(atAdInfo) <= DataHelper.getConfigs().aSplashClickCloseEcpm) {
            handler.postDelayed(()->hideSplashView(), 2000);
        }
        logSplashEvent("onAdClick");

        ApiClient.reportAdTrack("", ToponManager.splashUnit, "splash", "splash", "ad_click", ToponManager.getAdPlatformCode(atAdInfo), ToponManager.buildAdInfoMap(atAdInfo), null);
    }

    /**
     * Only hides the layout; the view stays attached and splashView keeps its reference until
     * onAdDismiss removes it.
     */
    private void hideSplashView(){
        if (splashView != null) {
            splashView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        LogUtils.d("Splash", "onAdDismiss");
        splashShown = false;
        if (splashView != null) {
            splashView.setVisibility(View.GONE);
            logSplashEvent("onAdDismiss");
            if (splashView.getParent() != null) {
                ((ViewGroup)splashView.getParent()).removeView(splashView);
            }
            splashView = null;
        }
        fetchRecommendReward();
    }

    ////////////////////////////////////////// Zenbedex

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Dispatches bus events by code: 400 shows the splash, 1000001 refreshes the device
        // blackbox, 1000002 refreshes the device session after 2 s, 1000003 fetches a recommended
        // app, 1000004 rechecks the user, and 201 may show a splash after WeChat login. Any other
        // code is ignored.
        if (event != null) {
            if (event.getCode() == 400) {
                showSplashAd();
            } else if (event.getCode() == 1000001) {
                // Null data becomes an empty string. That matters downstream, because
                // refreshZenbedex calls cacheGromore on its throttled path only when the reason is
                // empty.
                String refreshEvent = "";
                if (event.getData() != null) {
                    refreshEvent = event.getData().toString();
                }
                LogUtils.d("Zenbedex", "refresh from server..." + refreshEvent);
                refreshZenbedex(refreshEvent);
            } else if (event.getCode() == 1000002) {
                String aliyunRefresh = "";
                if (event.getData() != null) {
                    aliyunRefresh = event.getData().toString();
                }
                LogUtils.d("Aliyun", "refresh from server..." + aliyunRefresh);
                final String reason = aliyunRefresh;
                // The reason is copied into a final local so the delayed runnable can capture it;
                // the 2 s delay matches the one used in onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyAliyunSession(reason);
                    }
                }, 2000);
            } else if (event.getCode() == 1000003) {
                LogUtils.d("get_own_app...");
                fetchRecommendApp();
            }else if (event.getCode() == 1000004) {
                checkUserStatus();
            } else if (event.getCode() == 201) {
                // All three conditions must hold and the data must read "1", case-insensitively,
                // before the splash is retried.
                if (DataHelper.getConfigs().need_wx_login > 0 && DataHelper.getConfigs().aNeedWxLoginSplash > 0 && event.getData() != null) {
                    if ("1".equalsIgnoreCase(event.getData().toString())) {
                        showSplashAd();
                    }
                }
            }
        }
    }

    /**
     * Holds the time of the last successful blackbox sync; it is written only in syncBlackbox's
     * onSuccess.
     */
    static String REFRESH_TIME_KEY = "zenbedex_refresh_time";

    /**
     * Initialises the device SDK and syncs its blackbox with an app-status map. It is throttled to
     * once per 30 s, but only after one init has happened in this activity instance, so the first
     * call after launch always runs even if the stored time is recent. For example, a success 10 s
     * ago with an empty reason skips and calls cacheGromore; with "mkt_auto" it skips silently.
     */
    public void refreshZenbedex(String event) {
        if (DataHelper.isLcTt()) {
            return;
        }
        long lastRefreshTime = DataHelper.prefs.getLong(REFRESH_TIME_KEY, 0L);
        if (zenbedexInitialized && lastRefreshTime > System.currentTimeMillis() - 30*1000) {
            LogUtils.d("Zenbedex", "last refresh time in 30s... skip");
            if (TextUtils.isEmpty(event)) {
                cacheGromore();
            }
            return;
        }
        // The application hook runs before the flag is set and before the SDK init.
        BaseApplication.instance.beforeZenbedexInit();
        zenbedexInitialized = true;

        Map<String, Object> options = new HashMap<>();
        options.put(FMAgent.OPTION_PARTNER_CODE, "your_partner_code");
        // Init timespan of 2 min: 2 * 60 * 1000 = 120000 ms.
        options.put(FMAgent.OPTION_INIT_TIMESPAN, 2*60*1000);
        options.put(FMAgent.OPTION_CONFIG_URL, getApplication().getString(R.string.ZENBEDEX_CONFIG_URL));
        options.put(FMAgent.OPTION_CONFIG_KEY, getApplication().getString(R.string.ZENBEDEX_CONFIG_KEY));
        FMAgent.initWithCallback(this, FMAgent.ENV_PRODUCTION, options, new FMCallback() {
            @Override
            public void onEvent(String eventBlackbox) {
                LogUtils.d("Zenbedex", "callback_blackbox: " + eventBlackbox);
                // Each blackbox callback schedules the next refresh after the configured interval,
                // so refreshes keep chaining through refreshRunnable for as long as callbacks
                // arrive.
                handler.postDelayed(refreshRunnable, DataHelper.getConfigs().aZenbedexRefreshInterval);


                CheckAppList checkAppList = DataHelper.checkAppList;
                Map<String, Object> params = new HashMap<>();
                // Reports each listed package as 2 when running, 1 when installed but not running,
                // or 0 otherwise; an empty or missing list sends an empty map.
                if (checkAppList != null && checkAppList.list != null && checkAppList.list.size() > 0) {
                    for (int i=0; i<checkAppList.list.size(); i++) {
                        String pkgName = checkAppList.list.get(i);
                        int status = 0;
                        if (AppUtils.isAppRunning(pkgName)) {
                            status = 2;
                        } else {
                            if (AppUtils.isAppInstalled(pkgName)) {
                                status = 1;
                            }
                        }
                        params.put(pkgName, status);
                    }
                }
                ApiClient.syncBlackbox(eventBlackbox, event, params, new IDataBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only a successful sync starts the 30 s throttle, so after a failure the
                        // next event can refresh at once.
                        DataHelper.prefs.put(REFRESH_TIME_KEY, System.currentTimeMillis());

                        checkUserStatus();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorCode, String msg) {

                        // A failed sync skips the user check and goes straight to ad preloading.
                        GameActivity.this.cacheGromore();
                    }
                });
            }
        });
    }

    /**
     * Another entry point with the same behaviour as refreshZenbedex.
     */
    public void refreshTdEvent(String event) {
        refreshZenbedex(event);
    }

    /**
     * 风险等级达到4或未登录时不展示广告，与预加载、开屏的判断一致
     */
    public boolean isAdBlocked() {
        // Uses the same threshold as the preload and splash gates: no user, or risk level 4 and
        // above, blocks ads.
        return DataHelper.getUser() == null || DataHelper.getUser().getRisk_level() >= 4;
    }

    /**
     * Passes the non-empty reason "mkt_auto", so a throttled automatic refresh never triggers
     * cacheGromore.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("Zenbedex", "refresh from runnable...");
            refreshZenbedex("mkt_auto");
        }
    };

    boolean zenbedexInitialized = false;
    /**
     * True from captcha onReady until success or failure; while it is set, showCaptcha and
     * showRiskDialog return without doing anything.
     */
    boolean captchaReady = false;
    /**
     * Tracks whether a speed warning dialog is on screen; it is set after show and cleared by the
     * dismiss listener.
     */
    boolean dialogShowing = false;

    /**
     * 检测用户的账户状态，按服务端返回提示更新、休息提醒、实名认证、验证码或风险提示
     */
    void checkUserStatus() {
        // Acts on the user-check reply in a fixed order: app_notice, then play_notice,
        // check_real_name, the risk keys and wf. A non-empty app_notice returns early and skips
        // both the later keys and cacheGromore. Any exception while parsing skips the remaining
        // keys, but cacheGromore still runs after the catch.
        ApiClient.checkUser(new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                LogUtils.d("Zenbedex userChk", GsonUtils.toJson(jsonObject));
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("app_notice")) {
                            String notice = jsonObject.get("app_notice").getAsString();
                            if (!TextUtils.isEmpty(notice)) {
                                String downloadAppUrl = "";
                                // If any of apk, package, name or app is missing, Gson's get
                                // returns null and the call throws, so the catch below skips this
                                // notice.
                                if (jsonObject.has("new_app") && !jsonObject.get("new_app").isJsonNull()) {
                                    JsonObject appObject = jsonObject.get("new_app").getAsJsonObject();
                                    downloadAppUrl = appObject.get("apk").getAsString();
                                    String pkgName = appObject.get("package").getAsString();
                                    String appName = appObject.get("name").getAsString();
                                    String iosAppId = appObject.get("app").getAsString();
                                }

                                // Without a download URL the notice is a non-cancelable
                                // information dialog; with one it is a cancelable dialog that
                                // offers to download.
                                if (TextUtils.isEmpty(downloadAppUrl)) {
                                    new AlertDialogBuilder(GameActivity.this)
                                            .setTitle("温馨提示")
                                            .setMessage(notice)
                                            .setCancelable(false)
                                            .setPositiveText("我知道了")
                                            .setPositiveListener(new AlertDialogBuilder.ButtonClickListener() {
                                                @Override
                                                public boolean onClick(View view) {
                                                    return false;
                                                }
                                            })
                                            .show();
                                } else {
                                    String finalDownloadAppUrl = downloadAppUrl;
                                    new AlertDialogBuilder(GameActivity.this)
                                            .setTitle("温馨提示")
                                            .setMessage(notice)
                                            .setCancelable(true)
                                            .setNegativeText("取消")
                                            .setPositiveText("下载")
                                            .setNegativeListener(view -> {
                                                return false;
                                            })
                                            .setPositiveListener(view -> {
                                                String apkPath = PathUtils.getExternalAppDownloadPath();
                                                // The boolean in setPath marks apkPath as a
                                                // directory, so the file name comes from the
                                                // download; the tag is the same one
                                                // downloadRecommendApp uses.
                                                FileDownloader.getImpl().create(finalDownloadAppUrl)
                                                        .setPath(apkPath, true)
                                                        .setCallbackProgressTimes(300)
                                                        .setMinIntervalUpdateSpeed(400)
                                                        .setTag("apk_download_1")
                                                        .setListener(new FileDownloadSampleListener() {
                                                            @Override
                                                            protected void completed(BaseDownloadTask task) {
                                                                super.completed(task);
                                                                ToastUtils.showShort("下载成功");
                                                                try {
                                                                    // The install intent is started through the
                                                                    // application instance; a missing intent is skipped
                                                                    // and exceptions are printed.
                                                                    Intent intent = IntentHelper.getInstallIntent(task.getTargetFilePath());
                                                                    if (intent != null) {
                                                                        BaseApplication.instance.startActivity(intent);
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            protected void error(BaseDownloadTask task, Throwable e) {
                                                                super.error(task, e);
                                                            }
                                                        }).start();

                                                ToastUtils.showShort("开始下载");
                                                return true;
                                            })
                                            .show();
                                }
                                // Returning here leaves the later keys unread for this reply and
                                // does not reach cacheGromore.
                                return;
                            }
                        }
                        if (jsonObject.has("play_notice")) {
                            String notice = jsonObject.get("play_notice").getAsString();
                            if (!TextUtils.isEmpty(notice)) {
                                new AlertDialogBuilder(GameActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage(notice)
                                    .setCancelable(false)
                                    .setPositiveText("休息一下")
                                    .setPositiveListener(new AlertDialogBuilder.ButtonClickListener() {
                                        @Override
                                        public boolean onClick(View view) {
                                            // The rest button sends the whole task to the
                                            // background rather than finishing the activity.
                                            GameActivity.this.moveTaskToBack(true);
                                            return false;
                                        }
                                    })
                                    .show();
                            }
                        }
                        if (jsonObject.has("check_real_name")) {
                            if ("1".equalsIgnoreCase(jsonObject.get("check_real_name").getAsString())) {
                                // 提示实名认证
                                new RealNameDialog(GameActivity.this).show();
                            }
                        }
                        // Risk info is cleared on each reply that parses this far, so stale risk
                        // data from an earlier check does not persist when the server sends none.
                        DataHelper.rskInfo = null;
                        if (jsonObject.has("r_a")) {
                            String risk = jsonObject.get("r_a").getAsString();
                            if (!TextUtils.isEmpty(risk)) {
                                RskInfo rskInfo = new RskInfo();
                                rskInfo.ra = risk;
                                if (jsonObject.has("r_l")) {
                                    // The new level is written into the cached user, which
                                    // cacheGromore and isAdBlocked read. For example, r_l 3 means
                                    // a later first cacheGromore call skips reward video, but
                                    // levels set after cacheGromore has run do not undo its
                                    // preloads.
                                    rskInfo.rl = jsonObject.get("r_l").getAsInt();
                                    if(DataHelper.getUser() != null) {
                                        DataHelper.getUser().setRisk_level(rskInfo.rl);
                                    }
                                }
                                if (jsonObject.has("r_a_d")) {
                                    JsonObject dataObject = jsonObject.get("r_a_d").getAsJsonObject();
                                    if (dataObject != null) {
                                        if (dataObject.has("content")) {
                                            rskInfo.raContent = dataObject.get("content").getAsString();
                                        }
                                        if (dataObject.has("title")) {
                                            rskInfo.raTitle = dataObject.get("title").getAsString();
                                        }
                                    }
                                }
                                DataHelper.rskInfo = rskInfo;
                                // A captcha action clears the stored action on success and sends
                                // the token under "u_chk"; a notice action shows the title and
                                // content in a WarningDialog.
                                if ("captcha".equalsIgnoreCase(DataHelper.rskInfo.ra)) {
                                    FMCaptchaCallBack callBack = new FMCaptchaCallBack() {
                                        @Override
                                        public void onReady() {

                                        }

                                        @Override
                                        public void onSuccess(String token) {
                                            LogUtils.d("Zenbedex", "showCaptcha onSuccess: " + token);
                                            DataHelper.rskInfo.ra = "";
                                            ApiClient.verifyCaptcha("u_chk", token, new IDataBack<Object>() {

                                                @Override
                                                public void onSuccess(Object o) {

                                                }

                                                @Override
                                                public void onFailure(Throwable t, int errorCode, String msg) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            LogUtils.d("Zenbedex", "showCaptcha onFailed: " + msg);
                                            // On failure code 1001 the same callback is passed to
                                            // showCaptcha again, so that case retries repeatedly.
                                            if (code == 1001) {
                                                showCaptcha(true, this);
                                            }
                                        }
                                    };
                                    showCaptcha(true, callBack);
                                } else if ("notice".equalsIgnoreCase(DataHelper.rskInfo.ra)) {
                                    showNotice(DataHelper.rskInfo.raTitle, DataHelper.rskInfo.raContent, ()->{
                                        return true;
                                    });
                                }
                            }
                        }
                        // The wf value from the reply is handed to the application as-is.
                        if (jsonObject.has("wf")) {
                            String wf = jsonObject.get("wf").getAsString();
                            BaseApplication.instance.setWf(wf);
                        }
                    } catch (Exception e) {
                    }
                }
                cacheGromore();
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String msg) {
                LogUtils.d("userChk", msg);
                cacheGromore();
            }
        });
    }

    WarningDialog noticeDialog;

    /**
     * Dismisses any earlier notice before showing the new one, so at most one notice dialog from
     * this method is on screen.
     */
    public void showNotice(String title, String content, WarningDialog.ConfirmListener callback) {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = new WarningDialog(this, title, content);
        noticeDialog.setConfirmListener(callback);
        noticeDialog.show();
    }

    /**
     * Builds and starts a captcha, wrapping the caller's callback so that captchaReady tracks its
     * state: ready sets it, and success or failure clears it before the caller is notified. While
     * it is set, new requests are ignored. The challenge times out after 6000 ms.
     */
    public void showCaptcha(boolean cancelable, FMCaptchaCallBack callBack) {
        if (captchaReady) {
            return;
        }
        captcha = TDBindCaptcha.init(this, new CaptchaConfig.Builder()
                .appName("your_app_name")
                .partnerCode("your_partner_code")
                .tapToClose(false)
                .openLog(true)
                .timeOut(6000)
                .setLanguage(1)
                .hideCompInfo(true)
                .hideWebCloseButton(cancelable)
                .skipChallenge(false)
                .build(),
                new FMCaptchaCallBack() {
                    @Override
                    public void onReady() {
                        LogUtils.d("Zenbedex", "captcha onReady.");
                        GameActivity.this.captchaReady = true;
                        if (callBack != null) {
                            callBack.onReady();
                        }
                    }

                    @Override
                    public void onSuccess(String token) {
                        LogUtils.d("Zenbedex", "captcha onSuccess: " + token);
                        GameActivity.this.captchaReady = false;
                        if (callBack != null) {
                            callBack.onSuccess(token);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtils.d("Zenbedex", "captcha onFailed: " + code + ", " + msg);
                        GameActivity.this.captchaReady = false;
                        if (callBack != null) {
                            callBack.onFailed(code, msg);
                        }
                    }
                }
        );
        // verify is called right after init; the wrapper's onReady is what sets captchaReady.
        captcha.verify();
    }

    /**
     * Shows a SpeedWarningDialog for the given seconds and keeps dialogShowing in step with it;
     * the callback goes to the dialog itself.
     */
    public void showRiskDialog(int remainSeconds, Runnable callback) {
        if (captchaReady) {
            return;
        }

        SpeedWarningDialog dialog = new SpeedWarningDialog(this, remainSeconds, callback);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.show();
        dialogShowing = true;
    }

    /////////////////////////阿里云设备校验
    void verifyAliyunSession(final String reason) {
        // Fetches the device session on a new thread, off the main thread. Only code 10000 counts
        // as success: that clears pendingAliyunRefresh and sends the session with the reason, and
        // a successful send triggers checkUserStatus. Other codes and a null session are only
        // logged.
        if (DataHelper.isLcTt()) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                SecuritySession session = SecurityDevice.getInstance().getSession();
                if (session != null) {
                    if (10000 == session.code) {
                        LogUtils.d("AliyunDevice", "session: " + session.session);
                        DataHelper.pendingAliyunRefresh = "";
                        ApiClient.syncDeviceToken(session.session, reason, new IDataBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                checkUserStatus();
                            }

                            @Override
                            public void onFailure(Throwable t, int errorCode, String msg) {
                            }
                        });
                    } else {
                        LogUtils.e("AliyunDevice", "getSession error, code: " + session.code);
                    }
                } else {
                    LogUtils.e("AliyunDevice", "getSession is null.");
                }
            }
        };
        thread.start();
    }

    ////////////// 应用推荐
    void fetchRecommendApp() {
        // A recommendation is acted on only when it names a package; downloadRecommendApp then
        // also requires a download URL.
        ApiClient.getRecommendApp(new IDataBack<RecommendApp>() {
            @Override
            public void onSuccess(RecommendApp recommendApp) {
                LogUtils.d("recommend :" + GsonUtils.toJson(recommendApp));
                if (recommendApp != null && !TextUtils.isEmpty(recommendApp.packageX)) {
                    downloadRecommendApp(recommendApp);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String msg) {

            }
        });
    }


    /**
     * Downloads the recommended APK into the app download directory, stores the file path on the
     * model, and opens RecommendAppDialog when the download completes. Errors show nothing.
     */
    void downloadRecommendApp(RecommendApp recommendApp) {
        if (recommendApp == null || StringUtils.isEmpty(recommendApp.download_url)) {
            return;
        }
        String apkPath = PathUtils.getExternalAppDownloadPath();
        FileDownloader.getImpl().create(recommendApp.download_url)
                .setPath(apkPath, true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag("apk_download_1")
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        ToastUtils.showShort("下载成功");
                        recommendApp.localPath = task.getTargetFilePath();
                        new RecommendAppDialog(GameActivity.this, recommendApp).show();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                    }
                }).start();
    }

    /**
     * Called after each splash close, dismiss, timeout or load failure; a reward above zero opens
     * RewardDialog with the amount as text. For example, 0.5 yuan is shown as "0.5".
     */
    void fetchRecommendReward() {
        ApiClient.getRecommendReward(new IDataBack<RecommendReward>() {
            @Override
            public void onSuccess(RecommendReward recommendReward) {
                LogUtils.d("recommend: " + GsonUtils.toJson(recommendReward));
                if (recommendReward != null) {
                    float reward = recommendReward.getRewardYuan();
                    if (reward > 0) {
                        new RewardDialog(GameActivity.this, String.valueOf(reward)).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String msg) {

            }
        });
    }

    /**
     * Waits 1 s after each connectivity broadcast before reading the state, then tells script only
     * when the connected flag differs from the stored value. For example, two broadcasts for the
     * same loss of network produce one jsCallNetworkChanged(false, false).
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(intent.getAction())) {
                // 有网络状态变化，刷新状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean connected = NetworkUtils.isConnected();
                        if (connected != networkConnected) {
                            networkConnected = connected;
                            // The stored flag is updated before script is called, so a second
                            // runnable that sees the same state does nothing.
                            CocosBridge.jsCallNetworkChanged(connected, NetworkUtils.isWifiConnected());
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public boolean isTaskRoot() {
        return true;
    }
}
