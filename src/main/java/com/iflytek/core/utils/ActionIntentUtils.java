/*
 * Static helpers that each build one system Intent and start it: messaging, email, dialer,
 * browser, maps, app store, settings, contacts, camera and file pickers. Methods that take a
 * Context call startActivity. Those that take an Activity call startActivityForResult, so the
 * caller reads the answer in its own onActivityResult. No method catches
 * ActivityNotFoundException, so on a device with no app for the Intent, that exception reaches the
 * caller. sendEmail wraps its Intent in a chooser, so the user picks the mail app each time.
 */
package com.iflytek.core.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.Locale;

import com.iflytek.core.R;

/**
 * 发送各种消息的Intent工具类
 */

public class ActionIntentUtils {

    /**
     * ACTION_REQUEST_GET_CONTENT is the request code openFilePicker passes, and
     * ACTION_REQUEST_IMAGE_CAPTURE is the one openImageCapture passes. Callers compare
     * onActivityResult's requestCode against them. Every other for-result method here passes 0, so
     * those results cannot be told apart by code.
     */
    public static final int ACTION_REQUEST_GET_CONTENT = 0x0b01;
    public static final int ACTION_REQUEST_IMAGE_CAPTURE = 0x0b02;

    /** 不允许直接创建该类工具对象 */
    private ActionIntentUtils() {
        // The constructor is private, so only reflection can reach it; throwing makes that path
        // fail too.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 发送短信
     *
     * @param context
     * @param receivePhone
     *            短信接收者的电话号码
     * @param smsBody
     *            短信内容
     */
    public static void sendSMS(Context context, String receivePhone, String smsBody) {
        // Uri.fromParts escapes the number as the scheme-specific part, so characters such as
        // spaces cannot break the URI. The "sms_body" extra carries the prefilled message text.
        Intent mmsintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", receivePhone, null));
        mmsintent.putExtra("sms_body", smsBody);
        context.startActivity(mmsintent);
    }

    /**
     * 发送彩信
     *
     * @param context
     * @param subject
     *            彩信的主题
     * @param imageUri
     *            彩信携带的图片的Uri
     * @param extraTxt
     *            彩信的内容
     */
    public static void sendMMS(Context context, String subject, Uri imageUri, String extraTxt) {
        Intent it = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets a non-Activity Context, such as the application context, start this
        // Intent. Without it, startActivity from such a context throws.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MIME type is set only when an image is attached, so a text-only Intent carries no
        // type at all.
        if (imageUri != null) {
            it.putExtra(Intent.EXTRA_STREAM, imageUri);
            it.setType("image/*");
        }
        it.putExtra("subject", subject);
        it.putExtra(Intent.EXTRA_TEXT, extraTxt);
        // An explicit component means only that package's activity can receive the Intent. If it
        // is not installed, startActivity throws ActivityNotFoundException.
        it.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        context.startActivity(it);

    }

    /**
     * 发送邮件
     *
     * @param context
     * @param tos
     *            收件人邮箱列表
     * @param ccs
     *            抄送人邮箱列表
     * @param subject
     *            邮件主题
     * @param body
     *            邮件正文
     * @param uri
     *            邮件中附件的Uri
     * @param fileType
     *            邮件中附件的格式
     */
    public static void sendEmail(Context context, String[] tos, String[] ccs, String subject, String body, Uri uri,
            String fileType) {
        Intent it = new Intent(Intent.ACTION_SEND);
        // A null recipient array, cc array or subject is simply skipped, so that extra is absent
        // rather than empty.
        if (tos != null) {
            it.putExtra(Intent.EXTRA_EMAIL, tos);
        }
        if (ccs != null) {
            it.putExtra(Intent.EXTRA_CC, ccs);
        }
        if (subject != null) {
            it.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // The order matters: the default type is set first and is replaced by fileType only when
        // an attachment is present. For example, a uri with "application/pdf" leaves the type as
        // application/pdf.
        it.setType("message/rfc822");
        if (uri != null) {
            it.putExtra(Intent.EXTRA_STREAM, uri);
            it.setType(fileType);
        }
        it.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(it, context.getString(R.string.utils_action_mail_pick_title)));
    }

    /**
     * No EXTRA_OUTPUT is set, so where the picture ends up is left to the camera app. The result
     * comes back under ACTION_REQUEST_IMAGE_CAPTURE.
     */
    public static void openImageCapture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, ACTION_REQUEST_IMAGE_CAPTURE);
    }

    /**
     * 打开电话
     *
     * @param context
     * @param phone
     *            电话号码
     */
    public static void openCall(Context context, String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_DIAL only opens the dialer with the number prefilled and does not place the call,
        // so no call permission is needed. The number is concatenated raw: "10086" becomes
        // "tel:10086".
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(it);
    }

    /**
     * 播放MP3
     *
     * @param context
     * @param uriString
     *            sdcard下MP3文件的路径
     */
    public static void openMP3(Context context, String uriString) {
        Uri uri = Uri.parse("file:///sdcard/" + uriString);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "audio/mp3");
        context.startActivity(it);
    }

    /**
     * 打开 File Chooser
     */
    public static void openFilePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream. The
        // wildcard type allows any MIME type.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        activity.startActivityForResult(intent, ACTION_REQUEST_GET_CONTENT);
    }

    public static void openGalleryPicker(Activity activity) {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        // This uses the same GET_CONTENT action restricted to images, but reports with request
        // code 0, not ACTION_REQUEST_GET_CONTENT.
        activity.startActivityForResult(i, 0);
    }

    /**
     * 打开网页
     *
     * @param context
     * @param uriString
     *            网页地址
     */
    public static void openUrl(Context context, String uriString) {
        // The string is parsed as given, with no scheme check; which app opens it depends only on
        // the URI.
        Uri uri = Uri.parse(uriString);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * 打开App权限设置页面
     *
     * @param context
     */
    public static void openAppPermissionSetting(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI holding this app's own package name makes the settings screen show this
        // app's details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // 调用界面
        context.startActivityForResult(intent, 0);
    }

    public static void openGoogleSearchWithKeyword(Context context, String keyword) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_WEB_SEARCH);
        // 关键词查询
        intent.putExtra(SearchManager.QUERY, keyword);
        context.startActivity(intent);
    }

    /**
     * 打开地图所在位置
     *
     * @param context
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     */
    public static void openMap(Context context, double latitude, double longitude) {
        // %f prints six decimals. The US locale uses a dot as decimal separator, so 30.5 and
        // 114.25 give "geo:30.500000,114.250000".
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f", latitude, longitude));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * 启动另一个APP的某个页面,有返回结果，在onActivityResult方法里获得返回的intent;
     *
     * @param activity
     * @param pkgname
     *            目标页面的包名
     * @param activityName
     *            目标页面的Activity名
     */
    public static void openOtherApp(Activity activity, String pkgname, String activityName) {
        Intent i = new Intent();
        // The activity name is relative to the package: pkgname "a.b" and activityName "ui.Main"
        // give the class "a.b.ui.Main". An activity whose class lies outside that prefix cannot be
        // named this way.
        ComponentName cn = new ComponentName(pkgname, pkgname + "." + activityName);
        i.setComponent(cn);
        i.setAction(Intent.ACTION_MAIN);
        activity.startActivityForResult(i, 0);
    }

    /**
     * 打开系统联系人选择界面
     *
     * @param activity
     */
    public static void openContacts(Activity activity) {
        Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // ACTION_PICK over the contacts URI lets the user choose one contact; the result arrives
        // under request code 0.
        activity.startActivityForResult(it, 0);
    }

    /**
     * 在Play中搜索某个包名对应的应用
     *
     * @param context
     * @param packageName
     */
    public static void openSearchApp(Context context, String packageName) {
        // The "market:" scheme is handled by an installed app-store app, and "pname:" qualifies
        // the query as a package name.
        Uri uri = Uri.parse("market://search?q=pname:" + packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * 在play中显示对应包名的应用详细信息页面
     *
     * @param context
     * @param packageName
     */
    public static void openAppDetail(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * 使用google maps打开指定地址路线
     *
     * @param context
     * @param slat
     *            起点纬度
     * @param slon
     *            起点经度
     * @param tlat
     *            终点纬度
     * @param tlon
     *            终点经度
     */
    public static void openRoadPath(Context context, double slat, double slon, double tlat, double tlon) {
        // The doubles are joined with Double.toString, which always uses a dot, so 30.5 prints
        // "30.5". Magnitudes below 0.001 print in exponent form, such as "1.0E-4". "%20" is an
        // encoded space between latitude and longitude.
        String uriStr = "http://maps.google.com/maps?f=d&saddr=" + slat + "%20" + slon + "&daddr=" + tlat + "%20" + tlon
                + "&hl=en";
        Uri uri = Uri.parse(uriStr);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

}
