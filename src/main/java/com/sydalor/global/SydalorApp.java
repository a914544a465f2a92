/*
 * Application object holding state shared across screens. On start it publishes itself in a static
 * field, sets up the image loader, sets all four permission bits, clears the paid flag and records
 * screen density. It also registers push only in the main process, derives a channel code from the
 * package name and configures crash reporting with it. Customer and subject ids are looked up in
 * CustomerInfo first, then the in-memory field, then preferences; their setters write both the
 * field and preferences.
 */
package com.sydalor.global;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.PrefUtils;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class SydalorApp extends Application {

    public ImageLoader imageLoader;
    /**
     * Assigned in onCreate, so getInstance returns null before the application has started.
     */
    public static SydalorApp instance;
    public static SydalorApp getInstance() {
        return instance;
    }

    public String channel;
    public String getChannel() {
        return channel;
    }

    /**
     * Bits 0 to 3, one per permission. A value of 15 means all four are set.
     */
    public int permissions; // VIP类权限位，共4位

    public String customerId;
    public String getCustomerId() {
        // Lookup order: CustomerInfo, then this field, then the stored preference.
        if (CustomerInfo.getCustomerId() != null) return CustomerInfo.getCustomerId(); // 主版本登录时存于CustomerInfo
        if (customerId != null) return customerId;
        // 再次尝试获取一次
        return PrefUtils.getString(this.getApplicationContext(), "customerId");
    }
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        // Persisting lets the preference fallback in the getter still find the id after the
        // process restarts.
        PrefUtils.putString(this.getApplicationContext(), "customerId", customerId);
    }

    public String subjectId;
    public String getSubjectId() {
        if (CustomerInfo.getSubjectId() != null) return CustomerInfo.getSubjectId(); // 主版本选科目时存于CustomerInfo
        if (subjectId != null) return subjectId;
        // 再次尝试获取一次
        return PrefUtils.getString(this.getApplicationContext(), "subjectId");
    }
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        // Same write-through as setCustomerId, under the "subjectId" key.
        PrefUtils.putString(this.getApplicationContext(), "subjectId", subjectId);
    }

    public float density;
    public float getDensity() {
        return density;
    }

    // 当前是否是特殊渠道包
    public boolean isSpecialChannel() {
        // Relies on channel, which is only set in onCreate.
        return channel.equals("45") || channel.equals("61") || channel.equals("83");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, so code reached from later steps can already use getInstance.
        instance = this;
        imageLoader = ImageLoader.getInstance();
        initImageLoader(getApplicationContext());

        // 权限，VIP专有
        permissions = 15; // 1+2+4+8
        // Reset on each process start; WXPayEntryActivity sets it to true after a successful
        // payment.
        paid = false;

        // 密度，适配
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;

        // 小米推送注册，仅在主进程
        if (this.isMainProcess()) {
            MiPushClient.registerPush(this, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        }


        // 渠道号，供bugly统计
        String[] pname = this.getPackageName().split("_");
        // A package "com.x_45" splits into ["com.x", "45"], giving channel "45". A package with no
        // underscore gives "1", and with several underscores only the second segment is used.
        channel = pname.length > 1 ? pname[1] : "1"; // 包名以"_"分隔的第二段
        // 设置bugly，外渠道统计
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this.getApplicationContext());
        // The reported channel joins the code and the full package name, for example
        // "45_com.x_45".
        strategy.setAppChannel(channel + "_" + this.getPackageName());
        strategy.setAppPackageName("com.sydalor.stub");
        CrashReport.initCrashReport(this.getApplicationContext(), "BUGLY_APP_ID", false, strategy);
    }

    public final boolean isMainProcess() {
        ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both the pid and the process name must match for this to count as the main process.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(8)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        // Caps decoded images kept in the memory cache at 720 by 1280 pixels.
        config.memoryCacheExtraOptions(720, 1280);
        ImageLoaderConfiguration configuration = config.build();
        imageLoader.init(configuration);
    }

    public void revokePermission(int p) {
        // Indices outside 0 to 3 are ignored.
        if (p < 0 || p > 3) return;
        // With permissions 15 and p = 2, 1 << 2 is 4, and ANDing with ~4 clears that bit, leaving
        // 11.
        permissions = permissions & ~(1 << p); // 去除
    }

    public void grantPermission(int p) {
        if (p < 0 || p > 3) return;
        // With permissions 11 and p = 2, ORing with 4 gives 15 again.
        permissions = permissions | (1 << p); // 添加
    }

    public boolean hasPermission(int p) {
        // With permissions 11 and p = 2, 11 & 4 is 0, so the result is false.
        return (permissions & (1 << p)) != 0; // 判断是否有该权限
    }

    public void grantAllPermissions() {
        // Sets bits 0 to 3 at once; WXPayEntryActivity calls this after a successful payment.
        permissions = 15; // 1 + 2 + 4 + 8;
    }

    public boolean paid;
}
