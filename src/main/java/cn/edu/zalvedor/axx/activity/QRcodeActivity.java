/*
 * Shows a QR code built from WebActivity.webSportData plus the student code and a timestamp, with
 * the screen at full brightness. It polls a server every 3 seconds on a main-thread Handler to
 * learn whether the code was scanned. mTimestamp ties the code on screen to the poll request, and
 * refreshing replaces both. On a "YES" result, dealScanResult either shows a sign-in success panel
 * or starts SportMapActivity with fields from the same sport data. mPaused and mScanDone decide
 * whether callbacks schedule another poll, and onPause/onResume stop and restart polling.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.config.AxxConstant;
import cn.edu.zalvedor.axx.helper.utils.OkhttpUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class QRcodeActivity extends AppCompatActivity {

    private ImageView mQRcodeView;
    /**
     * Created on the main thread, so polls and the clock task all run there.
     * removeCallbacksAndMessages(null) cancels every pending task at once.
     */
    private Handler mHandler;
    /**
     * Reset each time the code is drawn and sent with each poll, so the server is asked about the
     * code built with this value.
     */
    private Long mTimestamp;
    /**
     * True between onPause and onResume. Callbacks that arrive in that window do not schedule
     * another poll.
     */
    private boolean mPaused;
    /**
     * Set once on a "YES" result and never cleared. From then on, no callback or onResume starts
     * polling again.
     */
    private boolean mScanDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Undone in onDestroy, which hands brightness back to the system setting.
        activeFullWindowBrightness(true);

        setContentView(R.layout.activity_qrcode);

        mHandler = new Handler();

        mQRcodeView = (ImageView) findViewById(R.id.qrcodeView);

        // Draws before the first poll, so mTimestamp is already set when getScanResult sends it.
        initQRcodeView();

        findViewById(R.id.refreshBtn)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives a new timestamp, so the next poll asks about the new code. It does not
                    // schedule a poll itself.
                    initQRcodeView();
                }
            });

        findViewById(R.id.att_success_back)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QRcodeActivity.this.finish();
                }
            });

        // The first poll fires after 3 s. onResume, which follows onCreate, calls scanResultDelay
        // again and cancels this one, so only one poll stays pending.
        scanResultDelay();
    }

    /**调节屏幕亮度**/
    public void activeFullWindowBrightness(boolean isFullBrightness) {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        if (isFullBrightness) {
            // Affects only this window, not the system brightness setting.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        window.setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeFullWindowBrightness(false);
    }

    private void initQRcodeView() {
        try {
            // 1)得到时间戳
            mTimestamp = System.currentTimeMillis();

            // 2)将出勤数据获取，追加时间戳
            JSONObject object = new JSONObject(WebActivity.webSportData);
            object.put("studentCode", GlobalPreference.getString(this, "userCode"));
            object.put("timestamp", mTimestamp);

            // 3)生成二维码
            Bitmap qrImage = createQRcodeBitmap(object.toString(), 500, 500);
            // 4)显示
            mQRcodeView.setImageBitmap(qrImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Bitmap createQRcodeBitmap(String content, int width, int height)
    {
        try
        {
            Hashtable<EncodeHintType, ErrorCorrectionLevel> hints = new Hashtable<>();
            // Level H keeps the most redundancy, so the code still reads when partly obscured, at
            // the cost of denser modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            // The matrix is made at the requested size, so each (x, y) maps to exactly one pixel
            // of the bitmap.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (matrix.get(x, y))
                    {
                        // Row-major index. For example, x=3, y=2 in a 500-wide image lands at
                        // 2*500+3 = 1003. Set modules are opaque black, and all others are opaque
                        // white.
                        pixels[y * width + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows are packed in pixels with no gaps.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private void getScanResult() {
        Map<String, String> map = new HashMap<>();
        map.put("studentCode", GlobalPreference.getString(this, "userCode"));
        // Must be the same value that is embedded in the code on screen. Concatenation writes the
        // Long as decimal text.
        map.put("timestamp", mTimestamp + "");
        OkhttpUtil.getInstance().getDataFromInternet(GlobalPreference.getString(this, "userCode"),
                "http://sports.example:8082/mobile/qrcode/getQrcodeResult.do", map, new OkhttpUtil.OnBackListener() {
                    @Override
                    public void onSuccess(String result) {
                        // A null result or a parse error schedules no new poll.
                        // Polling then stops, and the refresh button only redraws the code without
                        // restarting it.
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // flag false means the server rejected the request: polling is
                                // cancelled, its message is shown, and the screen closes. A
                                // missing "flag" throws into the catch below.
                                if (jsonObject.getBoolean("flag")) {
                                    // optJSONObject returns null when "data" is absent, and the
                                    // getString call that follows then throws into the catch.
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    String hasResult = dataObject.getString("hasResult");
                                    if (TextUtils.equals(hasResult, "YES")) {      // 二维码扫描结果已返回
                                        // 清除handler任务
                                        mHandler.removeCallbacksAndMessages(null);
                                        mScanDone = true;
                                        // 处理二维码扫描结果
                                        dealScanResult();
                                    } else if (!mPaused && !mScanDone) {// 尚未返回，重新设置任务
                                        scanResultDelay();
                                    }
                                } else {
                                    mHandler.removeCallbacksAndMessages(null);
                                    ToastUtils.showLong(jsonObject.getString("result"));
                                    finish();
                                }
                            } catch (Exception e) {
                                ToastUtils.showShort("处理二维码扫描结果出错，请重新尝试！");
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(IOException e) {
                        ToastUtils.showShort("获取二维码扫描结果出错，请重新尝试！");
                        e.printStackTrace();
                        // A network failure keeps polling every 3 s while the screen is active and
                        // no result has arrived.
                        if (!mPaused && !mScanDone) {
                            scanResultDelay();
                        }
                    }
                });
    }

    /**
     * Each call replaces any pending poll, and polls are scheduled only while the result is still
     * pending, so at most one poll is waiting.
     */
    private void scanResultDelay() {
        mHandler.removeCallbacksAndMessages(null);
        // getScanResult runs on the main thread 3000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getScanResult();
            }
        }, 3000);
    }

    private void dealScanResult() {
        if (WebActivity.sportType == 1) { // 二维码签到成功
            showScanSuccess();
        } else { // 产生跑步数据
            try {
                Intent intent = new Intent(this, SportMapActivity.class);
                // Parses the sport data again. A missing key, or a mixOnceMile that is not
                // numeric, throws and is only logged. The screen then stays open with polling
                // stopped.
                JSONObject object = new JSONObject(WebActivity.webSportData);
                intent.putExtra(AxxConstant.MEMBERID, object.getString("memberId"));
                intent.putExtra(AxxConstant.MEXERCISEID, object.getString("exerciseId"));
                intent.putExtra(AxxConstant.MIXONCEMILE, object.getDouble("mixOnceMile"));
                intent.putExtra(AxxConstant.RUNNINGTYPE, object.getString("runningType"));
                startActivityForResult(intent, AxxConstant.ATT_REQUESR);
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showScanSuccess() {
        LinearLayout att_success_rl = (LinearLayout) findViewById(R.id.att_success_rl);
        final TextView tv_att_data = (TextView) findViewById(R.id.tv_att_data);
        final TextView tv_att_time = (TextView) findViewById(R.id.tv_att_time);

        // The code and the refresh button are hidden, so the finished sign-in cannot be redrawn or
        // refreshed.
        mQRcodeView.setVisibility(View.GONE);
        findViewById(R.id.refreshBtn).setVisibility(View.GONE);
        att_success_rl.setVisibility(View.VISIBLE);

        // The time is taken once. The repeating task redraws the same moment each minute rather
        // than a running clock. Minutes are zero-padded, so 9:05 shows as "9:05".
        final Calendar now = Calendar.getInstance();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-posts itself first, so the update repeats every 60 s until onPause clears the
                // handler. onResume does not restart it once mScanDone is set.
                mHandler.postDelayed(this, 60000);

                // This already runs on the main thread through mHandler, so runOnUiThread runs the
                // update at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Calendar.MONTH is zero-based, hence the +1. For example, March is 2 and
                        // shows as "3月".
                        tv_att_data
                            .setText(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日");
                        tv_att_time.setText(String.format("%d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removes polling and the redraw task alike. onResume posts polling again while the
        // scan result is still pending.
        mPaused = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        if (!mScanDone) {
            scanResultDelay();
        }
    }
}
