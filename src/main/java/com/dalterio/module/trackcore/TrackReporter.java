/*
 * Collects game, runtime and device events into protobuf messages, wraps each one Base64-encoded
 * in a TrackInfos envelope together with the shared BasicInfo, and sends it through the matching
 * TrackApi call. initialize must run first: it persists the key and a per-launch run id, builds
 * the BasicInfo and DeviceActive messages held in static fields, and posts the active event;
 * before that, each public report method only logs and returns. Every public report method calls
 * cache.uploadCached before posting its own envelope. The post methods read the JSON reply code:
 * 200 logs success, 11000 sends device info once and retries with a shrinking count, and 202 or a
 * missing code does nothing, while other codes and exhausted retries save the envelope to
 * TrackCache. On a transport failure the init, role, dot, run-log and run-error paths try one more
 * post, whereas gyro and role-task save at once.
 */
package com.dalterio.module.trackcore;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalterio.module.trackcore.store.TrackPrefs;
import com.dalterio.module.trackcore.report.TrackApi;
import com.dalterio.module.trackcore.report.TrackCache;
import com.dalterio.module.trackcore.bean.Comm;
import com.dalterio.module.trackcore.bean.DeviceActiveOuterClass;
import com.dalterio.module.trackcore.bean.GyroOuterClass;
import com.dalterio.module.trackcore.bean.RoleOuterClass;
import com.dalterio.module.trackcore.bean.RoleParams;
import com.dalterio.module.trackcore.bean.Roletask;
import com.dalterio.module.trackcore.bean.SdkDotOuterClass;
import com.dalterio.module.trackcore.bean.SdkRunErrOuterClass;
import com.dalterio.module.trackcore.bean.SdkRunLogOuterClass;
import com.dalterio.module.trackcore.bean.TrackInfos;
import com.dalterio.module.trackcore.util.DeviceIdManager;
import com.dalterio.module.trackcore.util.DeviceInfoUtils;
import com.dalterio.module.trackcore.util.TrackLogger;
import com.dalterio.open.common.EncodeUtils;

import org.json.JSONObject;

/**
 * Every member is static, so one configuration is shared by all callers; initialize writes the
 * fields, the report methods read them, and the private constructor keeps callers on the static
 * API.
 */
public final class TrackReporter {
    /**
     * Acts as half of the initialized check: every public report method refuses to run while this
     * or basicInfo is null. Afterwards it is the context passed to TrackPrefs, TrackCache and
     * TrackApi.
     */
    private static Context appContext;
    /**
     * Built once by initialize from the numeric app, channel and md ids plus the device id. Each
     * outgoing message embeds it, and each envelope also carries it Base64-encoded in its own
     * slot.
     */
    private static Comm.BasicInfo basicInfo;
    /**
     * Device snapshot taken at initialize time and never refreshed, so reportDeviceInfo always
     * resends the same values; reportDeviceInfo returns without posting while this is null.
     */
    private static DeviceActiveOuterClass.DeviceActive deviceActiveInfo;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class
     * and throws if that thread has none. All of the 1000 ms retry runnables below run on that
     * thread.
     */
    private static Handler handler = new Handler();
    /**
     * Replaced on each initialize and created lazily by the report methods while still null. It is
     * handed to every post method as dataCache, and a pending retry keeps the instance it captured
     * even after a newer one replaces the field.
     */
    private static TrackCache cache;

    private TrackReporter(){}

    /**
     *初始化
     *
     */
    public static void initialize(Context context, String appId, String cchId, String mdId, String key, boolean debug){
        // Assigned before anything that can throw. On a first call, a later parse failure
        // therefore leaves this set while basicInfo stays null, so the report guards keep
        // rejecting calls.
        appContext = context;
        // The key is only persisted here; this class never reads it back.
        TrackPrefs.saveKey(context,key);
        // The run id is the hash of the device id joined with the current millisecond time, for
        // example device id "abc" at 1000 ms hashes "abc1000". Each initialize therefore starts a
        // new id, which reportRunLog and reportRunError attach until the next initialize.
        TrackPrefs.saveRunId(context, DeviceInfoUtils.hash(DeviceIdManager.getInstance().getDeviceId(context) + System.currentTimeMillis()));
        //开关
        TrackLogger.Configer configer = new TrackLogger.Configer().setDebug(debug);
        //初始化完成
        configer.init();

        // Each id is trimmed and parsed as a decimal int, so " 12 " becomes 12. An id that is null
        // or is not int text throws out of initialize, and no active report is sent.
        basicInfo = Comm.BasicInfo.newBuilder()
                .setAppId(Integer.parseInt(appId.trim()))
                .setCchId(Integer.parseInt(cchId.trim()))
                .setMdId(Integer.parseInt(mdId.trim()))
                .setDeviceId(DeviceIdManager.getInstance().getDeviceId(context))
                .build();
        // AdnetId is fixed to "0", and the OAID is whatever TrackPrefs holds at this moment.
        // Because this message is built only here, an OAID stored later reaches reports only after
        // another initialize.
        deviceActiveInfo = DeviceActiveOuterClass.DeviceActive.newBuilder()
                .setBasic(basicInfo)
                .setAdnetId("0")
                .setAndroidId(DeviceInfoUtils.getAndroidId(context))
                .setOaid(TrackPrefs.getOaid(context))
                .setMac(DeviceIdManager.getInstance().getMac(context))
                .setImei(DeviceIdManager.getInstance().getImei(context))
                .setPackageName(DeviceInfoUtils.getPackageName(context))
                .setDeviceBrand(DeviceInfoUtils.getDeviceBrand())
                .setDeviceModel(DeviceInfoUtils.getDeviceModel())
                .setOsValue(DeviceInfoUtils.getOsValue())
                .setOsVer(DeviceInfoUtils.getOsVersion())
                .setSdkVer(DeviceInfoUtils.getSdkVersion())
                .setWpi(DeviceInfoUtils.getWpi(context))
                .setHpi(DeviceInfoUtils.getHpi(context))
                .setMemtotal(DeviceInfoUtils.getMemTotal())
                .setCpuArchitecture(DeviceInfoUtils.getCpuArchitecture())
                .setNet(DeviceInfoUtils.getNetwork(context))
                .setAppVer(DeviceInfoUtils.getAppVersion(context))
                .setAppVersionCode(DeviceInfoUtils.getAppVersionCode(context))
                .setTimeZone(DeviceInfoUtils.getTimeZone())
                .setLanguage(DeviceInfoUtils.getLanguage())
                .setDisk(DeviceInfoUtils.getDisk())
                .setCarrierInfo(DeviceInfoUtils.getCarrierInfo(context))
                .setCountryCode(DeviceInfoUtils.getCountryCode(context))
                .build();

        // Each envelope fills every payload slot and leaves empty strings in the slots that do not
        // belong to its event. The active event carries the basic and device-active payloads.
        TrackInfos trackInfos = new TrackInfos();
        // The time is the current epoch milliseconds as decimal text, for example 1712 ms becomes
        // "1712".
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setSdkRunLogInfoStr("");
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr(EncodeUtils.base64Encode2String(deviceActiveInfo.toByteArray()));
        trackInfos.setGyroInfoStr("");
        // Event label for this envelope. The other builders use sdkDot, sdkRuning, sdkRunError,
        // role, roleTask and cacheDeviceInfo exactly as written, plus the gyro label.
        trackInfos.setTrackEvent("active");
        trackInfos.setSdkRoleTaskStr("");

        // A fresh cache is created per initialize; retry chains started earlier still save into
        // the instance they captured.
        cache = new TrackCache(context);
        // Runs before the new active event is posted, matching what every report method does
        // before its own post.
        cache.uploadCached();

        // onLine true lets a code 11000 reply trigger one device-info report. The retry budget of
        // 60 bounds the delayed retry chain traced in postInitReport.
        postInitReport(context, trackInfos, cache,true,60);
    }

    /**
     * 上报角色事件
     * @param roleParams
     * @param userId
     * @param eventType
     */
    public static void reportRoleEvent(RoleParams roleParams, String userId, RastarEventType eventType) {
        // Before initialize nothing is validated or queued; the call is logged and dropped.
        if (appContext == null || basicInfo == null){
            TrackLogger.log("please init sdk first...");
            return;
        }
        // Action code sent in the Role message: ENTER_GAME and any unlisted type keep 0,
        // ROLE_CREATE sets 1, ROLE_LEVELUP sets 2 and ROLE_UPDATE sets 3.
        int actionValue = 0;
        // Switching on a null eventType throws NullPointerException, and in the listed cases a
        // null roleParams throws at its first getter.
        switch (eventType){
            case ENTER_GAME:
                // TextUtils.isEmpty is true for null or zero-length text, so a missing value in
                // any of these fields stops the report with only a log line, and nothing is
                // cached.
                if (TextUtils.isEmpty(roleParams.getRoleId())
                        || TextUtils.isEmpty(roleParams.getRoleName())
                        || TextUtils.isEmpty(roleParams.getRoleLevel())
                        || TextUtils.isEmpty(roleParams.getServerId())
                        || TextUtils.isEmpty(roleParams.getServerName())
                        || TextUtils.isEmpty(roleParams.getVip())
                        || TextUtils.isEmpty(roleParams.getPartyName())
                        || TextUtils.isEmpty(String.valueOf(roleParams.getCreateTime())) ){
                    TrackLogger.log("RoleParams 参数不完整");
                    return;
                }
                break;
            // Role creation requires the same fields as entering the game.
            case ROLE_CREATE:
                if (TextUtils.isEmpty(roleParams.getRoleId())
                        || TextUtils.isEmpty(roleParams.getRoleName())
                        || TextUtils.isEmpty(roleParams.getRoleLevel())
                        || TextUtils.isEmpty(roleParams.getServerId())
                        || TextUtils.isEmpty(roleParams.getServerName())
                        || TextUtils.isEmpty(roleParams.getVip())
                        || TextUtils.isEmpty(roleParams.getPartyName())
                        || TextUtils.isEmpty(String.valueOf(roleParams.getCreateTime()))){
                    TrackLogger.log("RoleParams 参数不完整");
                    return;
                }
                actionValue = 1;
                break;
            // Level-up also requires levelUpTime, which is checked here but is not copied into the
            // Role message by reportRole.
            case ROLE_LEVELUP:
                if (TextUtils.isEmpty(roleParams.getRoleId())
                        || TextUtils.isEmpty(roleParams.getRoleName())
                        || TextUtils.isEmpty(roleParams.getRoleLevel())
                        || TextUtils.isEmpty(roleParams.getServerId())
                        || TextUtils.isEmpty(roleParams.getServerName())
                        || TextUtils.isEmpty(roleParams.getVip())
                        || TextUtils.isEmpty(roleParams.getPartyName())
                        || TextUtils.isEmpty(String.valueOf(roleParams.getCreateTime()))
                        || TextUtils.isEmpty(String.valueOf(roleParams.getLevelUpTime()))){
                    TrackLogger.log("RoleParams 参数不完整");
                    return;
                }
                actionValue = 2;
                break;
            // Role update is the only listed case that does not check createTime, although
            // reportRole still copies it.
            case ROLE_UPDATE:
                if (TextUtils.isEmpty(roleParams.getRoleId())
                        || TextUtils.isEmpty(roleParams.getRoleName())
                        || TextUtils.isEmpty(roleParams.getRoleLevel())
                        || TextUtils.isEmpty(roleParams.getServerId())
                        || TextUtils.isEmpty(roleParams.getServerName())
                        || TextUtils.isEmpty(roleParams.getVip())
                        || TextUtils.isEmpty(roleParams.getPartyName())
                       ){
                    TrackLogger.log("RoleParams 参数不完整");
                    return;
                }
                actionValue = 3;
                break;
            // Any other event type skips validation entirely and reports with action 0.
            default:
                break;
        }
        // Once the guard has passed, cache can be null only when initialize set basicInfo and then
        // threw before creating the cache; the lazy creation keeps this path working in that case.
        if (cache == null){
            cache = new TrackCache(appContext);
        }
        // uploadCached runs before the Role message is built, so it is called even when building
        // that message then throws.
        cache.uploadCached();
        // userId is not checked here. reportRole parses it with Integer.parseInt, so null or
        // non-numeric text throws to the caller.
        reportRole(roleParams,userId,actionValue);
    }

    /**
     * 关卡节点事件上报
     * @param node
     */
    public static void reportDot(String node) {
        if (appContext == null || basicInfo == null){
            TrackLogger.log("please init sdk first...");
            return;
        }
        // The node is not validated: any string, including an empty one, is sent as given, while a
        // null node makes the generated protobuf setter throw.
        SdkDotOuterClass.SdkDot sdkDot = SdkDotOuterClass.SdkDot.newBuilder()
                .setBasic(basicInfo)
                .setNode(node)
                .build();
        // Only the sdkDot slot carries a payload in this envelope.
        TrackInfos trackInfos = new TrackInfos();
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setTrackEvent("sdkDot");
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setSdkRunLogInfoStr("");
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr(EncodeUtils.base64Encode2String(sdkDot.toByteArray()));
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr("");
        trackInfos.setGyroInfoStr("");
        trackInfos.setSdkRoleTaskStr("");
        // Same lazy cache creation as in reportRoleEvent, for the case where initialize stopped
        // between setting basicInfo and creating the cache.
        if (cache == null){
            cache = new TrackCache(appContext);
        }
        cache.uploadCached();
        // Posted with onLine true and a budget of 60, so a code 11000 reply starts the one-second
        // retry chain.
        postDotReport(appContext,trackInfos,cache,true,60);
    }

    /**
     * sdk 运行日志上报
     * @param action
     */
    public static void reportRunLog(String action){
        if (appContext == null || basicInfo == null){
            TrackLogger.log("please init sdk first...");
            return;
        }
        // The run id comes from TrackPrefs, where the last initialize wrote it, so every run log
        // from one launch shares it.
        SdkRunLogOuterClass.SdkRunLog sdkRunLog = SdkRunLogOuterClass.SdkRunLog.newBuilder()
                .setBasic(basicInfo)
                .setRunId(TrackPrefs.getRunId(appContext))
                .setAction(action).build();
        TrackInfos trackInfos = new TrackInfos();
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        // The label sdkRuning is sent exactly as spelled; changing it changes the value sent.
        trackInfos.setTrackEvent("sdkRuning");
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setSdkRunLogInfoStr(EncodeUtils.base64Encode2String(sdkRunLog.toByteArray()));
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr("");
        trackInfos.setGyroInfoStr("");
        trackInfos.setSdkRoleTaskStr("");
        if (cache == null){
            cache = new TrackCache(appContext);
        }
        cache.uploadCached();
        // Uses the same onLine flag and retry budget as the other public reports.
        postRunLogReport(appContext,trackInfos,cache,true,60);
    }

    /**
     * sdk 运行异常上报
     * @param action
     * @param errMsg
     */
    public static void reportRunError(String action, String errMsg){
        if (appContext == null || basicInfo == null){
            TrackLogger.log("please init sdk first...");
            return;
        }
        // Action and errMsg are copied as given, alongside the launch's run id; neither is
        // validated.
        SdkRunErrOuterClass.SdkRunErr sdkRunErr = SdkRunErrOuterClass.SdkRunErr.newBuilder()
                .setBasic(basicInfo)
                .setRunId(TrackPrefs.getRunId(appContext))
                .setAction(action)
                .setErrMsg(errMsg)
                .build();
        TrackInfos trackInfos = new TrackInfos();
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setTrackEvent("sdkRunError");
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setSdkRunLogInfoStr("");
        // Only the run-error slot carries a payload.
        trackInfos.setSdkRunErrInfoStr(EncodeUtils.base64Encode2String(sdkRunErr.toByteArray()));
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr("");
        trackInfos.setGyroInfoStr("");
        trackInfos.setSdkRoleTaskStr("");
        if (cache == null){
            cache = new TrackCache(appContext);
        }
        cache.uploadCached();
        // A code 11000 reply retries with a one-second delay, counting down from 60.
        postRunErrReport(appContext,trackInfos,cache,true,60);
    }

    /**
     * 陀螺仪数据上报
     * @param gyro
     */
    public static void reportGyro(String gyro){
        if (appContext == null || basicInfo == null){
            TrackLogger.log("please init sdk first...");
            return;
        }
        // The gyro reading is passed through unparsed as a single string in xyz.
        GyroOuterClass.Gyro gyroInfo = GyroOuterClass.Gyro.newBuilder()
                .setBasic(basicInfo)
                .setXyz(gyro)
                .build();
        TrackInfos trackInfos = new TrackInfos();
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setTrackEvent(" gyroChange");
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setSdkRunLogInfoStr("");
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr("");
        trackInfos.setGyroInfoStr(EncodeUtils.base64Encode2String(gyroInfo.toByteArray()));
        trackInfos.setSdkRoleTaskStr("");
        if (cache == null){
            cache = new TrackCache(appContext);
        }
        cache.uploadCached();
        // Gyro retries run immediately rather than through the handler; postGyroReport traces the
        // count.
        postGyroReport(appContext,trackInfos,cache,true, 60);
    }

    /**
     * 角色任务事件上报
     * @param roleParams
     * @param userId
     */
    public static void reportRoleTask(RoleParams roleParams, String userId){
        if (appContext == null || basicInfo == null){
            TrackLogger.log("please init sdk first...");
            return;
        }
        // userId is required because it is parsed into the uid below; null or empty text stops the
        // report with a log line.
        if (TextUtils.isEmpty(userId)){
            TrackLogger.log("userId can not be null");
            return;
        }
        // Eight fields are required here; coastTime and the real server id and name are copied
        // without checks.
        if (TextUtils.isEmpty(roleParams.getRoleId())
                || TextUtils.isEmpty(roleParams.getRoleName())
                || TextUtils.isEmpty(roleParams.getRoleLevel())
                || TextUtils.isEmpty(roleParams.getServerId())
                || TextUtils.isEmpty(roleParams.getServerName())
                || TextUtils.isEmpty(roleParams.getTaskParentId())
                || TextUtils.isEmpty(roleParams.getTaskId())
                || TextUtils.isEmpty(roleParams.getTaskName())
        ){
            TrackLogger.log("RoleParams 参数不完整");
            return;
        }

        // Integer.parseInt on userId and Long.parseLong on roleLevel throw NumberFormatException
        // for non-numeric text. The exception reaches the caller before uploadCached or any post
        // runs.
        Roletask.RoleTask roleTask = Roletask.RoleTask.newBuilder()
                .setBasic(basicInfo)
                .setUid(Integer.parseInt(userId))
                .setRoleName(roleParams.getRoleName())
                .setRoleId(roleParams.getRoleId())
                .setRoleLevel(Long.parseLong(roleParams.getRoleLevel()))
                .setServerName(roleParams.getServerName())
                .setServerId(roleParams.getServerId())
                .setTaskParentId(roleParams.getTaskParentId())
                .setTaskId(roleParams.getTaskId())
                .setTaskName(roleParams.getTaskName())
                .setCoastTime(roleParams.getCoastTime())
                .setRealServerId(roleParams.getRealServerId())
                .setRealServerName(roleParams.getRealServerName())
                .build();

        TrackInfos trackInfos = new TrackInfos();
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setTrackEvent("roleTask");
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setSdkRunLogInfoStr("");
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr("");
        trackInfos.setGyroInfoStr("");
        // Only the role-task slot carries a payload.
        trackInfos.setSdkRoleTaskStr(EncodeUtils.base64Encode2String(roleTask.toByteArray()));
        if (cache == null){
            cache = new TrackCache(appContext);
        }
        cache.uploadCached();
        // Posted with onLine true and a budget of 60. A transport failure on this path goes
        // straight to the cache with no second attempt.
        postRoleTaskReport(appContext,trackInfos,cache,true,60);
    }

    //角色上报
    private static void reportRole(RoleParams roleParams, String userId, int actionValue){
        //组装数据
        RoleOuterClass.Role role = RoleOuterClass.Role.newBuilder()
                .setBasic(basicInfo)
                .setUid(Integer.parseInt(userId))
                .setActionValue(actionValue)
                .setRoleName(roleParams.getRoleName())
                .setRoleId(roleParams.getRoleId())
                .setServerName(roleParams.getServerName())
                .setServerId(roleParams.getServerId())
                .setPartyName(roleParams.getPartyName())
                .setVipLevel(Integer.parseInt(roleParams.getVip()))
                .setRoleLevel(Integer.parseInt(roleParams.getRoleLevel()))
                .setCreateTime(roleParams.getCreateTime())
                .setRealServerId(roleParams.getRealServerId())
                .setRealServerName(roleParams.getRealServerName())
                .build();
        // The Role message above needs userId, vip and roleLevel as decimal int text, because
        // Integer.parseInt throws otherwise. That exception reaches reportRoleEvent's caller after
        // uploadCached has already run.
        TrackInfos trackInfos = new TrackInfos();
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setTrackEvent("role");
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setSdkRunLogInfoStr("");
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr(EncodeUtils.base64Encode2String(role.toByteArray()));
        trackInfos.setDeviceActiveInfoStr("");
        trackInfos.setGyroInfoStr("");
        // Unlike the public methods, this one neither checks the guard nor touches the cache
        // itself; reportRoleEvent has done both before calling it.
        trackInfos.setSdkRoleTaskStr("");

        //直接上报
        postRoleReport(appContext,trackInfos, cache,true,60);
    }

    //设备信息上报
    private static void reportDeviceInfo(Context context,int count) {
        // Returns silently, with no log, when either message is missing, which happens only if
        // initialize has not finished building them.
        if (basicInfo == null || deviceActiveInfo == null){
            return;
        }
        // Each call builds a new envelope with a fresh time, but the device payload is always the
        // snapshot taken at initialize.
        final TrackInfos trackInfos = new TrackInfos();
        trackInfos.setTime(System.currentTimeMillis() + "");
        trackInfos.setBasicInfoStr(EncodeUtils.base64Encode2String(basicInfo.toByteArray()));
        trackInfos.setSdkRunLogInfoStr("");
        trackInfos.setSdkRunErrInfoStr("");
        trackInfos.setSdkDotInfoStr("");
        trackInfos.setRoleInfoStr("");
        trackInfos.setDeviceActiveInfoStr(EncodeUtils.base64Encode2String(deviceActiveInfo.toByteArray()));
        trackInfos.setGyroInfoStr("");
        trackInfos.setTrackEvent("cacheDeviceInfo");
        trackInfos.setSdkRoleTaskStr("");
        try {
            // The payload is decoded back only for the log line; a failure prints a stack trace
            // and the post still goes ahead.
            DeviceActiveOuterClass.DeviceActive active = DeviceActiveOuterClass.DeviceActive.parseFrom(EncodeUtils.base64Decode(trackInfos.getDeviceActiveInfoStr()));
            TrackLogger.log("device report collect:"+ active);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Device info uses its own TrackApi endpoint and is never saved to TrackCache, whatever
        // the outcome.
        TrackApi.postDeviceInfo(context, trackInfos, new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Any reply other than code 200, including one with no code key, counts as a
                    // failure and leads to an immediate retry with no delay.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                        TrackLogger.log("device report success!");
                    }else {
                        // count limits the retries. Starting from 5, calls run with 5, 4, 3, 2, 1,
                        // 0 and -1, and only the call with -1 stops retrying, so there are at most
                        // seven posts.
                        int nextCount = count - 1;
                        if (count >= 0){
                            TrackLogger.log("device report fail! 重复次数："+nextCount);
                            reportDeviceInfo(context,nextCount);
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or whose code is not an int, ends the chain here
                    // without a retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // A transport failure ends the chain: nothing is retried or saved.
                TrackLogger.log("device report onFail-->code:"+code+" errorMsg:"+errorMsg);
            }
        });
    }


    /**
     * @param context
     * @param trackInfos
     * @param dataCache     数据缓存类
     * @param onLine        是否在线上报
     * @param retryTime     重复调用次数
     */
    private static void postInitReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine, final int retryTime){
        // The decode is for logging only; if it fails, the post still goes ahead.
        try {
                DeviceActiveOuterClass.DeviceActive active = DeviceActiveOuterClass.DeviceActive.parseFrom(EncodeUtils.base64Decode(trackInfos.getDeviceActiveInfoStr()));
                TrackLogger.log("init collect:"+ active);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First attempt: the reply code decides between success, a delayed retry, dropping the
        // envelope, or caching it.
        TrackApi.postActive(context, trackInfos, new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A reply without a code key falls through every branch, as does code 202, so
                    // the envelope is neither retried nor saved.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                        TrackLogger.log("init collect report success!");
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000){
                        // Code 11000 starts the retry chain, and retryTime shows how much of the
                        // budget is left.
                        TrackLogger.log("init collect report resultCode:11000. Need to report again!  retryTime:"+retryTime);
                        //收集设备信息，做数据上报
                        if (onLine){
                            // onLine is true only for the call from initialize, since every retry
                            // passes false, so one chain sends device info at most once.
                            reportDeviceInfo(context,5);
                        }
                        // The retry waits 1000 ms on the handler's thread and is not posted from
                        // inside the reply callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Budget trace: the chain starts at 60, and each 11000 reply
                                // retries with one less. Posts therefore run with counts 60 down
                                // to 1, sixty in total, and an 11000 reply to the call with 1
                                // saves the envelope instead.
                                int nextRetryTime = retryTime - 1;
                                if (nextRetryTime > 0){
                                    postInitReport(context, trackInfos, dataCache, false, nextRetryTime);
                                }else {
                                    //缓存
                                    dataCache.save(trackInfos);
                                }
                            }
                        },1000);
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                        //202 不需要关注缓存
                        //缓存
                        dataCache.save(trackInfos);
                    }
                } catch (Exception e) {
                    // An unparseable reply ends the chain here: the envelope is neither retried
                    // nor saved.
                    e.printStackTrace();
                }
            }

            // A transport failure gets exactly one more post, with a simpler callback that never
            // enters the 11000 retry chain.
            @Override
            public void onFail(int code, String errorMsg) {
                try {
                    DeviceActiveOuterClass.DeviceActive active = DeviceActiveOuterClass.DeviceActive.parseFrom(EncodeUtils.base64Decode(trackInfos.getDeviceActiveInfoStr()));
                    TrackLogger.log("init collect:"+ active);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TrackApi.postActive(context, trackInfos, new RastarTrackHttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // In this second attempt, any reply other than 200, including 11000
                            // and 202, is saved to the cache.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                TrackLogger.log("init collect report success!");
                            }else {
                                //缓存
                                dataCache.save(trackInfos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // If the second post also fails, the envelope is saved with no further
                    // attempt.
                    @Override
                    public void onFail(int code, String errorMsg) {
                        //缓存
                        dataCache.save(trackInfos);
                    }
                });
            }
        });
    }


    /**
     *
     * @param context
     * @param trackInfos
     * @param dataCache
     * @param onLine 是否在线上报 true  离线传false
     * @param retryTime  重试次数
     */
    private static void postRoleReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine,final int retryTime){
        // Role reports follow the same steps as postInitReport: log the decoded payload, post it,
        // then branch on the reply code.
        try {
            RoleOuterClass.Role role = RoleOuterClass.Role.parseFrom(EncodeUtils.base64Decode(trackInfos.getRoleInfoStr()));
            TrackLogger.log("role report:"+role);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrackApi.postRole(context, trackInfos, new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Code 200 only logs; a missing code or code 202 leaves the envelope neither
                    // retried nor saved.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                        TrackLogger.log("role report success!");
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000 ) {
                        TrackLogger.log("role report resultCode:"+jsonObject.getInt("code")+". Need to report again!  retryTime:"+retryTime);
                        //收集设备信息，做数据上报
                        if (onLine){
                            // Only the first call, the one from reportRole, has onLine true, so
                            // device info is sent once per chain.
                            reportDeviceInfo(context,5);
                        }
                        // Each retry waits 1000 ms on the handler thread. Starting from 60, up to
                        // sixty posts run before the last 11000 reply saves the envelope.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int nextRetryTime = retryTime - 1;
                                if (nextRetryTime > 0){
                                    postRoleReport(context, trackInfos, dataCache, false, nextRetryTime);
                                }else {
                                    //缓存
                                    dataCache.save(trackInfos);
                                }
                            }
                        },1000);
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                        //202 不需要关注缓存
                        //缓存
                        dataCache.save(trackInfos);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed stops the chain without caching.
                    e.printStackTrace();
                }
            }

            // On transport failure there is one fallback post, which ends either in success or in
            // a cache save.
            @Override
            public void onFail(int code, String errorMsg) {
                try {
                    RoleOuterClass.Role role = RoleOuterClass.Role.parseFrom(EncodeUtils.base64Decode(trackInfos.getRoleInfoStr()));
                    TrackLogger.log("role report:"+role);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TrackApi.postRole(context, trackInfos, new RastarTrackHttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Any non-200 reply to the fallback, 11000 included, goes to the
                            // cache.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                TrackLogger.log("role report success!");
                            }else {
                                //缓存
                                dataCache.save(trackInfos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        //缓存
                        dataCache.save(trackInfos);
                    }
                });
            }
        });
    }

    /**
     * @param context
     * @param trackInfos
     * @param dataCache     数据缓存类
     * @param onLine        是否在线上报
     * @param retryTime     重复调用次数
     */
    private static void postDotReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine, final int retryTime){
        // Dot reports use the same steps as the init and role paths, with the node name in the log
        // lines.
        try {
            SdkDotOuterClass.SdkDot dot = SdkDotOuterClass.SdkDot.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkDotInfoStr()));
            TrackLogger.log("node collect:"+dot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrackApi.postDot(context, trackInfos, new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                        // The success log decodes the dot again; if that decode throws, it is
                        // caught, and the envelope has already been delivered.
                        TrackLogger.log("node:"+SdkDotOuterClass.SdkDot.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkDotInfoStr())).getNode()+" report success");
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000){
                        TrackLogger.log("node:"+SdkDotOuterClass.SdkDot.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkDotInfoStr())).getNode()+"report resultCode:11000. Need to report again!  retryTime:"+retryTime);
                        //收集设备信息，做数据上报
                        if (onLine){
                            reportDeviceInfo(context,5);
                        }
                        // Delayed by 1000 ms on the handler thread. Posts run with counts 60 down
                        // to 1, and an 11000 reply to the call with 1 saves the envelope.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int nextRetryTime = retryTime - 1;
                                if (nextRetryTime > 0){
                                    // Retries pass onLine false, so device info is not sent again
                                    // in this chain.
                                    postDotReport(context, trackInfos, dataCache, false, nextRetryTime);
                                }else {
                                    //缓存
                                    dataCache.save(trackInfos);
                                }
                            }
                        },1000);
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                        //202 不需要关注缓存
                        //缓存
                        dataCache.save(trackInfos);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed ends the chain with nothing saved.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                try {
                    SdkDotOuterClass.SdkDot dot = SdkDotOuterClass.SdkDot.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkDotInfoStr()));
                    TrackLogger.log("node collect:"+dot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback post after a transport failure; any non-200 reply, or a second failure,
                // saves the envelope.
                TrackApi.postDot(context, trackInfos, new RastarTrackHttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                TrackLogger.log("node:"+SdkDotOuterClass.SdkDot.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkDotInfoStr())).getNode()+" report success");
                            }else {
                                //缓存
                                dataCache.save(trackInfos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        //缓存
                        dataCache.save(trackInfos);
                    }
                });
            }
        });
    }

    /**
     * @param context
     * @param trackInfos
     * @param dataCache     数据缓存类
     * @param onLine        是否在线上报
     * @param retryTime     重复调用次数
     */
    private static void postRunLogReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine, final int retryTime){
        // Run logs use the same steps as the dot path, and the action name is decoded back for
        // each log line.
        try {
            SdkRunLogOuterClass.SdkRunLog runLog = SdkRunLogOuterClass.SdkRunLog.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunLogInfoStr()));
            TrackLogger.log("Running collect:"+runLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrackApi.postRunLog(context, trackInfos, new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                        // Success is logged with the action name, decoded again from the envelope.
                        TrackLogger.log("Running log:"+SdkRunLogOuterClass.SdkRunLog.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunLogInfoStr())).getAction()+" report success!");
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000){
                        TrackLogger.log("Running log:"+SdkRunLogOuterClass.SdkRunLog.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunLogInfoStr())).getAction()+" report resultCode:11000. Need to report again!  retryTime:"+retryTime);
                        //收集设备信息，做数据上报
                        if (onLine){
                            reportDeviceInfo(context,5);
                        }
                        // Code 11000 schedules a retry after 1000 ms, counting down from the
                        // budget given; the chain ends with a cache save when it reaches zero.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int nextRetryTime = retryTime - 1;
                                if (nextRetryTime > 0){
                                    // Retries pass onLine false, so device info is sent only once
                                    // per chain.
                                    postRunLogReport(context, trackInfos, dataCache, false, nextRetryTime);
                                }else {
                                    //缓存
                                    dataCache.save(trackInfos);
                                }
                            }
                        },1000);
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                        //202 不需要关注缓存
                        //缓存
                        dataCache.save(trackInfos);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed ends the chain with nothing saved.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                try {
                    SdkRunLogOuterClass.SdkRunLog runLog = SdkRunLogOuterClass.SdkRunLog.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunLogInfoStr()));
                    TrackLogger.log("Running collect:"+runLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One fallback post on transport failure; a non-200 reply or a second failure
                // saves the envelope.
                TrackApi.postRunLog(context, trackInfos, new RastarTrackHttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                TrackLogger.log("Running log:"+SdkRunLogOuterClass.SdkRunLog.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunLogInfoStr())).getAction()+" report success!");
                            }else {
                                //缓存
                                dataCache.save(trackInfos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        //缓存
                        dataCache.save(trackInfos);
                    }
                });
            }
        });
    }


    /**
     * @param context
     * @param trackInfos
     * @param dataCache     数据缓存类
     * @param onLine        是否在线上报
     * @param retryTime     重复调用次数
     */
    private static void postRunErrReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine, final int retryTime){
        // Run errors use the same steps as the run-log path, with the action decoded back for
        // logging.
        try {
            SdkRunErrOuterClass.SdkRunErr runErr = SdkRunErrOuterClass.SdkRunErr.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunErrInfoStr()));
            TrackLogger.log("Runrror collect:"+runErr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrackApi.postRunError(context, trackInfos, new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                        // The success log decodes the error message again only to show its action.
                        TrackLogger.log("Runrror:"+SdkRunErrOuterClass.SdkRunErr.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunErrInfoStr())).getAction()+" report success!");
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000){
                        TrackLogger.log("Runrror:"+SdkRunErrOuterClass.SdkRunErr.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunErrInfoStr())).getAction()+" report resultCode:11000. Need to report again!  retryTime:"+retryTime);
                        //收集设备信息，做数据上报
                        if (onLine){
                            reportDeviceInfo(context,5);
                        }
                        // Waits 1000 ms on the handler thread; starting from 60, posts run with
                        // counts 60 down to 1 before the final save.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int nextRetryTime = retryTime - 1;
                                if (nextRetryTime > 0){
                                    // Retries pass onLine false, so device info is sent at most
                                    // once per chain.
                                    postRunErrReport(context, trackInfos, dataCache, false, nextRetryTime);
                                }else {
                                    //缓存
                                    dataCache.save(trackInfos);
                                }
                            }
                        },1000);
                    }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                        //202 不需要关注缓存
                        //缓存
                        dataCache.save(trackInfos);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed ends the chain with nothing saved.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                try {
                    SdkRunErrOuterClass.SdkRunErr runErr = SdkRunErrOuterClass.SdkRunErr.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunErrInfoStr()));
                    TrackLogger.log("Runrror collect:"+runErr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback post after a transport failure; anything other than a code 200 reply
                // ends in a cache save.
                TrackApi.postRunError(context, trackInfos, new RastarTrackHttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                TrackLogger.log("Runrror:"+SdkRunErrOuterClass.SdkRunErr.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRunErrInfoStr())).getAction()+" report success!");
                            }else {
                                //缓存
                                dataCache.save(trackInfos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        //缓存
                        dataCache.save(trackInfos);
                    }
                });
            }
        });
    }

    /**
     * @param context
     * @param trackInfos
     * @param dataCache     数据缓存类
     * @param onLine        是否在线上报
     * @param retryTime     重复调用次数
     */
    private static void postGyroReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine,final int retryTime){
            // Only the xyz string is logged here, not the whole message.
            try {
                GyroOuterClass.Gyro gyro = GyroOuterClass.Gyro.parseFrom(EncodeUtils.base64Decode(trackInfos.getGyroInfoStr()));
                TrackLogger.log("Gyro collect:"+gyro.getXyz());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is the only attempt for a gyro report; there is no fallback post.
            TrackApi.postGyro(context, trackInfos, new RastarTrackHttpCallback() {
                @Override
                public void onSuccess(String res) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                            TrackLogger.log("Gyro:"+GyroOuterClass.Gyro.parseFrom(EncodeUtils.base64Decode(trackInfos.getGyroInfoStr())).getXyz()+" report success!");
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000){
                            TrackLogger.log("Gyro:"+GyroOuterClass.Gyro.parseFrom(EncodeUtils.base64Decode(trackInfos.getGyroInfoStr())).getXyz()+" report resultCode:11000. Need to report again!  retryTime:"+retryTime);
                            //收集设备信息，做数据上报
                            if (onLine){
                                reportDeviceInfo(context,5);
                            }
                            // Unlike the other paths, the retry runs immediately inside the reply
                            // callback, with no handler delay.
                            int nextRetryTime = retryTime - 1;
                            // The chain continues while the next count is at least 0. From 60,
                            // posts run with counts 60 down to 0, sixty-one in all, and an 11000
                            // reply to the call with 0 saves the envelope.
                            if (nextRetryTime >= 0){
                                postGyroReport(context, trackInfos, dataCache, false, nextRetryTime);
                            }else {
                                //缓存
                                dataCache.save(trackInfos);
                            }
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                            //202 不需要关注缓存
                            //缓存
                            dataCache.save(trackInfos);
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed ends here, with no retry and no save.
                        e.printStackTrace();
                    }
                }

                // A transport failure saves the envelope at once, without a second attempt.
                @Override
                public void onFail(int code, String errorMsg) {
                    //缓存
                    dataCache.save(trackInfos);
                }
            });
    }

    /**
     * @param context
     * @param trackInfos
     * @param dataCache     数据缓存类
     * @param onLine        是否在线上报
     * @param retryTime     重复调用次数
     */
    private static void postRoleTaskReport(final Context context, final TrackInfos trackInfos, final TrackCache dataCache, final boolean onLine, final int retryTime){
            // Role tasks use the same reply-code handling as the role path, but have no fallback
            // post.
            try {
                Roletask.RoleTask roleTask = Roletask.RoleTask.parseFrom(EncodeUtils.base64Decode(trackInfos.getSdkRoleTaskStr()));
                TrackLogger.log("roleTask report:"+roleTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply code decides between success, a delayed retry, dropping the envelope, or
            // caching it.
            TrackApi.postRoleTask(context, trackInfos, new RastarTrackHttpCallback() {
                @Override
                public void onSuccess(String res) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                            TrackLogger.log("roleTask report success!");
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == 11000){
                            // Code 11000 starts the retry chain; onLine true on the first call
                            // sends device info once.
                            TrackLogger.log("roleTask report resultCode:11000. Need to report again!  retryTime:"+retryTime);
                            //收集设备信息，做数据上报
                            if (onLine){
                                reportDeviceInfo(context,5);
                            }
                            // Waits 1000 ms on the handler thread before the next attempt.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Starting from 60, posts run with counts 60 down to 1, and an
                                    // 11000 reply to the call with 1 saves the envelope.
                                    int nextRetryTime = retryTime - 1;
                                    if (nextRetryTime > 0){
                                        postRoleTaskReport(context, trackInfos, dataCache, false, nextRetryTime);
                                    }else {
                                        //缓存
                                        dataCache.save(trackInfos);
                                    }
                                }
                            },1000);
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") != 202){
                            //202 不需要关注缓存
                            //缓存
                            dataCache.save(trackInfos);
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed ends the chain with nothing saved.
                        e.printStackTrace();
                    }
                }

                // A transport failure goes straight to the cache, with no second post.
                @Override
                public void onFail(int code, String errorMsg) {
                    //缓存
                    dataCache.save(trackInfos);
                }
            });
    }

}
