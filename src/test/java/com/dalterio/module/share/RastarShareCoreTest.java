/*
 * Drives RastarShareCore under Robolectric through its two entry points and checks what reaches an
 * RSShareResultCallback. oneKeyShare shows a ShareDialog of platform slots, and shareAction shares
 * straight to the platform set on the params. Apps count as present once their packages are added
 * to the shadow package manager, and each share is checked through the intent the activity
 * started. Late outcomes are fed in the way the app would get them: onResume for WeChat,
 * onActivityResult for Weibo, and a private UMShareListener read by reflection for QQ. Config
 * values a test changes are put back after it.
 */
package com.dalterio.module.share;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalterio.module.share.bean.RastarShareParams;
import com.dalterio.module.share.bean.ShareConfig;
import com.dalterio.module.share.bean.ShareContentType;
import com.dalterio.module.share.bean.SharePlatformType;
import com.dalterio.module.share.callback.RSShareResultCallback;
import com.dalterio.module.share.util.ShareUtils;
import com.dalterio.module.share.view.ShareDialog;
import com.dalterio.msdk.R;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RastarShareCoreTest {
    /**
     * The failure message that both oneKeyShare and shareAction report when the target app is
     * missing.
     */
    private static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";
    /**
     * The six dialog slots in screen order; visible slots fill from the first one onward.
     */
    private static final int[] SLOTS = {R.id.rsdk_share_platform_one, R.id.rsdk_share_platform_two,
            R.id.rsdk_share_platform_three, R.id.rsdk_share_platform_four,
            R.id.rsdk_share_platform_five, R.id.rsdk_share_platform_six};

    private final RastarShareCore core = RastarShareCore.getInstance();
    private Activity activity;
    private ShareConfig config;
    /**
     * The config values read in setUp, which restoreConfig writes back.
     */
    private String wx, wb, qq, title;

    /** Records what a share reports, in order. */
    private static class Results implements RSShareResultCallback {
        /**
         * Entries are kept in call order, so list equality in a test also catches a missing, extra
         * or reordered report.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess() {
            got.add("success");
        }

        @Override
        public void onFail(String msg) {
            got.add("fail:" + msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShareUtils makes its one toast with null text, which a device accepts and Robolectric's
        // Toast.makeText does not, so it is given that toast beforehand.
        Field toast = ShareUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, Toast.makeText(activity, "", Toast.LENGTH_SHORT));
        // The four values saved from here on are restored after every test, so a test that nulls
        // an id leaves later tests unchanged.
        config = ShareConfig.getInstance(activity);
        wx = config.getWxAppId();
        wb = config.getWbAppId();
        qq = config.getQqAppId();
        title = config.getShareTitle();
    }

    @After
    public void restoreConfig() {
        config.setWxAppId(wx);
        config.setWbAppId(wb);
        config.setQqAppId(qq);
        config.setShareTitle(title);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Adding the package to the shadow package manager makes the share code treat the app as
        // installed; without it the share fails with NOT_INSTALLED, as
        // appNotInstalled_failsWithToast checks.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static RastarShareParams link() {
        // A link share with title, description and URL that passes the params checks; tests change
        // single fields to make it incomplete.
        return new RastarShareParams().setContentType(ShareContentType.LINK_CONECTION)
                .setTitle("标题").setDescription("描述").setWebpageUrl("https://game.example/a");
    }

    private static ShareDialog dialog() {
        // The most recent dialog shown, which after oneKeyShare is its ShareDialog; Robolectric
        // clears this record between tests.
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(ShareDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, such as dismissing the dialog, before
        // the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(ShareDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertVisibleSlots(ShareDialog dialog, int count) {
        // Example: with count 5, slots one to five must be VISIBLE and slot six GONE.
        for (int i = 0; i < SLOTS.length; i++) {
            assertEquals(i < count ? View.VISIBLE : View.GONE, dialog.findViewById(SLOTS[i]).getVisibility());
        }
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means a later call that shows none yields null, so an old toast
        // cannot satisfy the next check.
        ShadowToast.reset();
    }

    private static Intent weiboResult(String result, String message) {
        // Builds the result Intent with the extra keys IWBAPI defines for a Weibo share outcome.
        return new Intent().putExtra(IWBAPI.EXTRA_RESULT, result).putExtra(IWBAPI.EXTRA_ERROR_MESSAGE, message);
    }

    private ShadowActivity.IntentForResult startedForResult() {
        // Takes the next startActivityForResult call off the shadow's queue, or null if the share
        // started none.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    @Test
    public void oneKeyShare_showsConfiguredSlotsAndSharesThePickedPlatform() {
        install("com.tencent.mobileqq");
        Results results = new Results();
        RastarShareParams params = link();
        core.oneKeyShare(activity, params, results);

        ShareDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // oneKeyShare fills in a thumbnail when the params bring none.
        assertNotNull(params.getThumb());
        // With the ids from setUp, five of the six slots show, and slot four is QQ.
        assertVisibleSlots(dialog, 5);
        assertEquals("QQ", text(dialog, R.id.rsdk_share_text_four));

        click(dialog, R.id.rsdk_share_platform_four);
        // The QQ share is an Intent aimed at the QQ package, with the title as subject and the
        // link inside the text.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("标题", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://game.example/a"));
        // Success is reported as soon as the app is started, and the dialog closes.
        assertEquals(List.of("success"), results.got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAction_sharesToTheGivenPlatform() {
        install("com.tencent.mm");
        Results results = new Results();
        RastarShareParams params = new RastarShareParams().setContentType(ShareContentType.TEXT)
                .setTextConent("一起玩").setmPlatformType(SharePlatformType.WECHAT_FRIEND);
        core.shareAction(activity, params, results);

        // shareAction also sets a thumbnail, even for a text share.
        assertNotNull(params.getThumb());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("一起玩", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("success"), results.got);
    }

    @Test
    public void thumbnailOfADetailedIconStopsAtQualityZero() {
        // Noise stays above 19 KB as a JPEG even at quality 0.
        int[] pixels = new int[1024 * 1024];
        // Seed 1 gives the same pixels on each run; OR-ing 0xFF000000 makes each pixel opaque,
        // while nextInt(0x1000000) picks any of the 16,777,216 RGB colours.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        // The only check is a non-null result for pixels that no quality setting brings below that
        // size.
        assertNotNull(ShareUtils.compressBitmap(Bitmap.createBitmap(pixels, 1024, 1024, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void onResume_countsPendingWeChatShareAsSuccess() {
        install("com.tencent.mm");
        Results direct = new Results();
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.WECHAT), direct);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Starting WeChat reports nothing yet, because the outcome waits for the app to come back.
        assertTrue(direct.got.isEmpty());
        core.onResume();
        assertEquals(List.of("success"), direct.got);
        // A second onResume adds nothing, so the pending share is cleared once it has been
        // reported.
        core.onResume();
        assertEquals(List.of("success"), direct.got);

        Results picked = new Results();
        core.oneKeyShare(activity, link(), picked);
        ShareDialog dialog = dialog();
        // Nothing picked yet: the dialog stays and nothing is reported.
        core.onResume();
        assertTrue(dialog.isShowing());
        // With WeChat installed above, slot one starts a share that, like the direct one, reports
        // only on the next onResume.
        click(dialog, R.id.rsdk_share_platform_one);
        assertTrue(picked.got.isEmpty());
        core.onResume();
        assertEquals(List.of("success"), picked.got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onActivityResult_deliversWeiboResult() {
        Results direct = new Results();
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.SINA), direct);
        ShadowActivity.IntentForResult sent = startedForResult();
        assertEquals("com.sina.weibo", sent.intent.getPackage());
        // The result goes back with the request code the Weibo activity was started with.
        core.onActivityResult(sent.requestCode, Activity.RESULT_OK, weiboResult(IWBAPI.RESULT_COMPLETE, null));
        assertEquals(List.of("success"), direct.got);

        Results picked = new Results();
        core.oneKeyShare(activity, link(), picked);
        ShareDialog dialog = dialog();
        // Slot three starts Weibo, although no package was installed for it, unlike in the QQ and
        // WeChat tests.
        click(dialog, R.id.rsdk_share_platform_three);
        sent = startedForResult();
        assertEquals("com.sina.weibo", sent.intent.getPackage());
        core.onActivityResult(sent.requestCode, Activity.RESULT_OK, weiboResult(IWBAPI.RESULT_COMPLETE, null));
        assertEquals(List.of("success"), picked.got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingSettingsOrContent_toastAndShareNothing() {
        Results results = new Results();
        // Each item lacks what its type needs: a link without a URL, a text share without text, an
        // image share with only a title, and a video share carrying only link fields.
        RastarShareParams[] incomplete = {link().setWebpageUrl(null),
                new RastarShareParams().setContentType(ShareContentType.TEXT),
                new RastarShareParams().setContentType(ShareContentType.IMAGE).setTitle("标题"),
                link().setContentType(ShareContentType.VIDEO)};
        for (RastarShareParams params : incomplete) {
            core.oneKeyShare(activity, params, results);
            assertToast("RastarShareParams 配置不完整");
            // setmPlatformType changes params in place, after oneKeyShare has already seen them
            // without a platform.
            core.shareAction(activity, params.setmPlatformType(SharePlatformType.QQ), results);
            assertToast("RastarShareParams 配置不完整");
        }
        // link() names no platform, so shareAction asks for one.
        core.shareAction(activity, link(), results);
        assertToast("请配置对应分享平台");

        // Removing the QQ id also blocks QQZONE, and removing the WeChat id blocks WECHAT, both
        // with the platform toast; only once all three ids are gone do oneKeyShare and SINA show
        // the missing-settings toast.
        config.setQqAppId(null);
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.QQZONE), results);
        assertToast("请配置对应分享平台");
        config.setWxAppId(null);
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.WECHAT), results);
        assertToast("请配置对应分享平台");
        config.setWbAppId(null);
        core.oneKeyShare(activity, link(), results);
        assertToast("未配置对应分享参数");
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.SINA), results);
        assertToast("未配置对应分享参数");

        // None of these calls showed a dialog, started an app or reported to the callback.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(results.got.isEmpty());
    }

    @Test
    public void nullParams_shareTheIniContent() {
        install("com.tencent.mobileqq");
        Results results = new Results();
        // With null params, the share takes its title and link from the config, and slot five goes
        // to the QQ package.
        core.oneKeyShare(activity, null, results);
        ShareDialog dialog = dialog();
        click(dialog, R.id.rsdk_share_platform_five);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("一起来玩", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://game.example/share"));
        assertEquals(List.of("success"), results.got);

        // Without a config title there is nothing to share, so a toast shows and no new dialog
        // replaces the first one.
        config.setShareTitle(null);
        core.oneKeyShare(activity, null, results);
        assertToast("未配置分享内容");
        assertSame(dialog, dialog());
    }

    @Test
    public void dialogSlotsFollowTheConfiguredIds() {
        install("com.tencent.mobileqq");
        // With only the QQ id left, just two slots show, QQ and QQ空间, starting from slot one.
        config.setWxAppId(null);
        config.setWbAppId(null);
        Results results = new Results();
        core.oneKeyShare(activity, link(), results);

        ShareDialog dialog = dialog();
        assertVisibleSlots(dialog, 2);
        assertEquals("QQ", text(dialog, R.id.rsdk_share_text_one));
        assertEquals("QQ空间", text(dialog, R.id.rsdk_share_text_two));
        click(dialog, R.id.rsdk_share_platform_one);
        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals(List.of("success"), results.got);
    }

    @Test
    public void qqCancelCountsAsSuccess_otherCancelsFail() throws Exception {
        Results picked = new Results();
        core.oneKeyShare(activity, link(), picked);
        ShareDialog dialog = dialog();
        // The dialog's private UMShareListener is read by reflection, so a QQ cancel can be sent
        // without a real QQ share.
        UMShareListener listener = field(dialog, "shareListener");
        // A QQ cancel counts as success and closes the dialog.
        listener.onCancel(SHARE_MEDIA.QQ);
        assertEquals(List.of("success"), picked.got);
        assertFalse(dialog.isShowing());

        install("com.tencent.mobileqq");
        Results direct = new Results();
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.QQ), direct);
        // On the direct path the listener sits inside ShareManager's executor, under a different
        // field name.
        listener = field(field(ShareManager.getInstance(), "executor"), "umShareListener");
        listener.onCancel(SHARE_MEDIA.QQ);
        listener.onCancel(SHARE_MEDIA.QZONE);
        // The first success comes from shareAction starting the installed QQ; the QQ cancel adds a
        // second one, and the QZONE cancel fails.
        assertEquals(List.of("success", "success", "fail:QZONE分享取消"), direct.got);
    }

    @Test
    public void appNotInstalled_failsWithToast() {
        Results picked = new Results();
        core.oneKeyShare(activity, link(), picked);
        ShareDialog dialog = dialog();
        // No package is installed, so slot two's WeChat share fails with NOT_INSTALLED and shows
        // the WeChat toast.
        click(dialog, R.id.rsdk_share_platform_two);
        assertEquals(List.of("fail:" + NOT_INSTALLED), picked.got);
        assertToast("未安装微信应用");
        assertFalse(dialog.isShowing());

        Results direct = new Results();
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.QQ), direct);
        assertEquals(List.of("fail:" + NOT_INSTALLED), direct.got);
        assertToast("未安装QQ应用");
        // No app was started for either failed share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weiboErrorAndCancel_reachTheCallback() {
        Results direct = new Results();
        core.shareAction(activity, link().setmPlatformType(SharePlatformType.SINA), direct);
        // Request code 0 is passed instead of a started one, and the results still reach the
        // callback: an error appends its message after the failure prefix, and a cancel gives the
        // cancel message.
        core.onActivityResult(0, Activity.RESULT_OK, weiboResult(IWBAPI.RESULT_ERROR, "网络错误"));
        core.onActivityResult(0, Activity.RESULT_CANCELED, weiboResult(IWBAPI.RESULT_CANCEL, null));
        assertEquals(List.of("fail:分享失败:网络错误", "fail:分享取消"), direct.got);

        Results picked = new Results();
        core.oneKeyShare(activity, link(), picked);
        ShareDialog dialog = dialog();
        click(dialog, R.id.rsdk_share_platform_three);
        core.onActivityResult(0, Activity.RESULT_OK, weiboResult(IWBAPI.RESULT_ERROR, "网络错误"));
        // The dialog path reports the same Weibo error and then closes.
        assertEquals(List.of("fail:分享失败:网络错误"), picked.got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeIconAndBackKey_reportCancel() {
        Results results = new Results();
        core.oneKeyShare(activity, link(), results);
        ShareDialog dialog = dialog();
        // The close icon and the back key each report the cancel failure once and close the
        // dialog.
        click(dialog, R.id.rsdk_share_icon_close);
        assertFalse(dialog.isShowing());

        core.oneKeyShare(activity, link(), results);
        dialog = dialog();
        dialog.onBackPressed();
        // Runs the dismissal posted by onBackPressed before the dialog is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("fail:分享取消", "fail:分享取消"), results.got);
    }
}
