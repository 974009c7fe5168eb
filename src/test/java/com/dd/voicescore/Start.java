package com.dd.voicescore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dd.voicescore.common.CaptureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app in Robolectric, its host here, from the manifest's launcher intent as Android
 * would, and writes a picture of its screen to target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        Files.copy(CaptureUtil.captureView(activity, activity.getWindow().getDecorView()).toPath(),
                Paths.get("target/screen.png"), StandardCopyOption.REPLACE_EXISTING);
    }
}
