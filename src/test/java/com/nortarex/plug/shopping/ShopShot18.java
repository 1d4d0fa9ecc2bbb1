package com.nortarex.plug.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.ab.view.AbPullToRefreshGridView;
import com.nortarex.TestSupport;
import com.syratec.www.hma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopShot18 {
    static void shot(Activity a, String name) throws Exception {
        for (int k = 0; k < 20; k++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View screen = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/h18/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        TestSupport.startServer();
        ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ((AbPullToRefreshGridView) shop.findViewById(R.id.mPhotoGridView)).getGridView();
        TestSupport.waitFor(() -> grid.getCount() == 8);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        grid.setLayoutAnimation(null); for (int k = 0; k < grid.getChildCount(); k++) grid.getChildAt(k).clearAnimation();
        shot(shop, "shop");
        View pg = (View) grid.getParent();
        System.out.println("DBG grid " + grid.getWidth() + "x" + grid.getHeight() + " vis " + grid.getVisibility() + " children " + grid.getChildCount() + " group " + pg.getWidth() + "x" + pg.getHeight() + " scrollY " + pg.getScrollY() + " pager " + ((View) pg.getParent()).getClass());
        for (int k = 0; k < ((android.view.ViewGroup) pg).getChildCount(); k++) { View c = ((android.view.ViewGroup) pg).getChildAt(k); System.out.println("DBG child " + c.getClass() + " " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight() + " vis " + c.getVisibility()); }
        for (int k = 0; k < grid.getChildCount(); k++) { View c = grid.getChildAt(k); System.out.println("DBG cell " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight() + " alpha " + c.getAlpha() + " anim " + c.getAnimation()); }
        shop.findViewById(R.id.tv_shop_rx).performClick();
        shot(shop, "shop2");
        shop.findViewById(R.id.btn_my_integ).performClick();
        Intent i = shadowOf(shop).getNextStartedActivity();
        Activity p = Robolectric.buildActivity(MyIntegralActivity.class, i).setup().get();
        shot(p, "points");
        shot(Robolectric.buildActivity(ReservationActivity.class).setup().get(), "res");
        shot(Robolectric.buildActivity(ShoppingCartActivity.class).setup().get(), "cart");
        shot(Robolectric.buildActivity(HealthServeActivity.class).setup().get(), "serve");
        shot(Robolectric.buildActivity(LodingSoftwareActivity.class).setup().get(), "soft");
        shot(Robolectric.buildActivity(UploadHospitalInfoActivity.class).setup().get(), "upload");
    }
}
