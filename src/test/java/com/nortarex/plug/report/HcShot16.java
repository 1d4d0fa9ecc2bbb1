package com.nortarex.plug.report;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nortarex.TestSupport;
import com.nortarex.plug.common.User;
import com.syratec.www.hma.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HcShot16 {
    static void shot(Dialog d, String name) throws Exception {
        TestSupport.waitFor(() -> true);
        View v = d.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h16/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        User user = new User();
        user.setId("7"); user.setAccount("612345"); user.setPassword("135790");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new HealthCenterManager(screen).afterAsk(user, "提交成功");
        shot(ShadowDialog.getLatestDialog(), "alter");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        shot(ShadowDialog.getLatestDialog(), "sure");
    }
}
