package com.mironix.junglephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mironix.junglephotoeditor.Activity.Share_Activity;
import com.mironix.junglephotoeditor.Sabfile.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start, run by `mvn -q test -Dtest=Launch -Dimage=FILE`: starts the launcher under
 * Robolectric, saves FILE into the editor's folder, opens the share screen on it and prints the
 * path that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup();
        File image = new File(System.getProperty("image"));
        File saved = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name + "/" + image.getName());
        saved.getParentFile().mkdirs();
        Files.copy(image.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Glob.shareuri = saved.getPath();
        Share_Activity share = Robolectric.setupActivity(Share_Activity.class);
        System.out.println(((TextView) share.findViewById(R.id.tvFinalImagePath)).getText());
    }
}
