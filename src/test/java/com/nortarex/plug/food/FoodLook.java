package com.nortarex.plug.food;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nortarex.TestSupport;
import com.nortarex.plug.food.db.DbFood;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodLook {

    @Test
    public void look() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getDatabasePath(DbFood.DB_NAME).getParentFile();
        dir.mkdirs();
        DbFood.DB_PATH = dir.getPath() + "/";
        DbFood.copyDatabase(app);
        shot(Robolectric.buildActivity(HealthFoodHomeActivity.class, new Intent().putExtra("title", "食疗养生")).setup().get(), "home");
        shot(Robolectric.buildActivity(HealthFoodHomeActivity.class, new Intent().putExtra("title", "饮食宜忌")).setup().get(), "taboohome");
        shot(Robolectric.buildActivity(HealthFoodMoreActivity.class, new Intent().putExtra("title", "食疗养生").putExtra("subtitle", "常见病症")).setup().get(), "more");
        shot(Robolectric.buildActivity(HealthFoodTypeActivity.class, new Intent().putExtra("title", "食疗养生").putExtra("subtitle", "常见病症").putExtra("item", "感冒")).setup().get(), "type");
        shot(Robolectric.buildActivity(CookbookListActivity.class, new Intent().putExtra("title", "食疗养生").putExtra("subtitle", "常见病症").putExtra("item", "感冒").putExtra("datasType", "全部")).setup().get(), "list");
        shot(Robolectric.buildActivity(CookbookActivity.class, new Intent().putExtra("title", "食疗养生").putExtra("subtitle", "常见病症").putExtra("item", "感冒").putExtra("datasType", "全部").putExtra("foodId", "101").putExtra("cookbook", "葱白生姜汤")).setup().get(), "cookbook");
        shot(Robolectric.buildActivity(TaboofoodActivity.class, new Intent().putExtra("title", "饮食宜忌").putExtra("subtitle", "常见病症").putExtra("item", "感冒")).setup().get(), "taboo");
    }

    private static void shot(Activity activity, String name) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/h13/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
