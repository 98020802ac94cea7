package cn.edu.zalvedor.axx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.edu.zalvedor.axx.activity.SplashActivity;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric (README: "Start the app"), not a test: it starts the stand-in
 * server, creates the application, launches SplashActivity as the launcher does and lets the main
 * looper run, agreeing to the privacy terms and granting permissions as a first-time user would. It
 * prints each screen shown and saves a picture of the last one to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        AppDriver driver = new AppDriver();
        Activity shown = driver.start(SplashActivity.class, null);
        System.out.println("shown: " + shown.getClass().getName());
        for (int i = 0; i < 300; i++) {
            driver.run(50);
            if (driver.dialog() != null && driver.dialog().findViewById(R.id.btn_agree) != null) {
                System.out.println("privacy terms shown: agreeing");
                driver.dialog().findViewById(R.id.btn_agree).performClick();
            }
            if (driver.current != shown) {
                shown = driver.current;
                System.out.println("shown: " + shown.getClass().getName());
            }
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app-start.png");
        driver.close();
    }
}
