/*
 * Tests the points shop, starting each job at ShopHomeActivity. NATIVE graphics mode gives
 * drawables real pixels to compare. shop() starts the replacement server and then the entry
 * screen. next() checks that a screen recorded a start of the given class, and started() builds
 * that screen from the recorded intent, so each job chains from screen to screen. Images are told
 * apart by their top-left pixel, compared against resource drawables or the server's thumbnail
 * files. Pull-to-refresh is driven by synthetic touch events.
 */
package com.nortarex.plug.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.AbPullToRefreshGridView;
import com.nortarex.TestSupport;
import com.nortarex.plug.common.util.ImageUrl;
import com.nortarex.plug.shopping.entities.CommodityInfo;
import com.syratec.www.hma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The points shop, each job run from its entry ShopHomeActivity, with the replacement server serving the thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    @Test
    public void goodsGridLoadsReloadsAddsMoreOpensTheServiceAndTheTabsSwitch() throws Exception {
        ShopHomeActivity shop = shop();
        // The entry screen must be exported in the manifest so another app or a link can start it.
        assertTrue(shop.getPackageManager().getActivityInfo(shop.getComponentName(), 0).exported);
        AbPullToRefreshGridView pull = (AbPullToRefreshGridView) shop.findViewById(R.id.mPhotoGridView);
        GridView grid = loaded(shop);
        View cell = grid.getChildAt(0);
        // The first cell's name, price, discount and unit come from the first loaded
        // CommodityInfo.
        assertEquals("中正口腔0", text(cell, R.id.tvName));
        assertEquals("￥80.00/人/次", text(cell, R.id.tvPrice));
        assertEquals("积分优惠：70元+500", text(cell, R.id.tvContent));
        assertEquals("健康币/人/次", text(cell, R.id.tvUnit));
        // The wait ends only when every laid-out cell's image has the same top-left pixel as the
        // server file for its url, and more than two cells exist.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                String url = ((CommodityInfo) grid.getItemAtPosition(i)).getImageUrl();
                if (pixel(((ImageView) grid.getChildAt(i).findViewById(R.id.comm_image)).getDrawable()) != served(url)) {
                    return false;
                }
            }
            return grid.getChildCount() > 2;
        });

        // Pulling down sets the header refresh flag at once and clears it when the reload ends.
        // The count returns to 8, so the reload replaces the rows rather than adding to them.
        drag(pull, 1);
        assertTrue(pull.isHeaderViewRefresh());
        TestSupport.waitFor(() -> !pull.isHeaderViewRefresh());
        assertEquals(8, grid.getCount());

        // Moves to the last of the 8 rows and lets the main looper lay it out before the upward
        // drag.
        grid.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, -1);
        assertTrue(pull.isFooterViewRefresh());
        TestSupport.waitFor(() -> !pull.isFooterViewRefresh());
        // Loading more appends two rows, making 10, and position 9 holds 中正口腔1.
        assertEquals(10, grid.getCount());
        assertEquals("中正口腔1", ((CommodityInfo) grid.getItemAtPosition(9)).getName());

        int first = grid.getFirstVisiblePosition();
        // Clicking the first visible cell toasts its position as text and then starts
        // HealthServeActivity.
        grid.performItemClick(grid.getChildAt(0), first, first);
        assertEquals(String.valueOf(first), ShadowToast.getTextOfLatestToast());
        next(shop, HealthServeActivity.class);

        ViewPager pager = (ViewPager) shop.findViewById(R.id.tabpager_shop);
        // On opening, tab 0 is selected. The text tv_shop_rx moves the pager to page 1, and the
        // image ivbtn_jk moves it back, with the marks swapping each time.
        assertMarks(shop, R.id.ivbtn_jk, R.id.ivbtn_rx);
        shop.findViewById(R.id.tv_shop_rx).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertMarks(shop, R.id.ivbtn_rx, R.id.ivbtn_jk);
        shop.findViewById(R.id.ivbtn_jk).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertMarks(shop, R.id.ivbtn_jk, R.id.ivbtn_rx);
    }

    @Test
    public void aThumbnailTheServerLacksLeavesThePlaceholder() throws Exception {
        // imageThumbs is a static field that all tests share. It is saved here and put back in
        // finally, even if an assertion fails.
        String[] thumbs = ImageUrl.imageThumbs;
        // The server has no file for this url, so the thumbnail load fails.
        ImageUrl.imageThumbs = new String[] {"http://www.cms-host.example/shop/thumbs/9.png"};
        try {
            GridView grid = loaded(shop());
            // The sleep gives the failing load time to finish off the main thread. The idle then
            // runs whatever it posted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView image = (ImageView) grid.getChildAt(0).findViewById(R.id.comm_image);
            // After the failure, the cell still shows the image_bg00 placeholder.
            assertEquals(pixel(image.getResources().getDrawable(R.drawable.image_bg00)), pixel(image.getDrawable()));
        } finally {
            ImageUrl.imageThumbs = thumbs;
        }
    }

    @Test
    public void myPointsShowsTheRecordsAndItsTabsAndLinks() {
        ShopHomeActivity shop = shop();
        shop.findViewById(R.id.btn_my_integ).performClick();
        MyIntegralActivity points = started(shop, MyIntegralActivity.class);
        ListView records = (ListView) points.findViewById(R.id.listview_jl);
        // There are six point records. Row 0's long name is cut and ends with ...1.
        assertEquals(6, records.getCount());
        assertEquals("福建医科大学附属口腔医院洗...1", text(records.getChildAt(0), R.id.tv_jl));
        ViewPager pager = (ViewPager) points.findViewById(R.id.tabpager_my_jf);
        assertMarks(points, R.id.ivbtn_jl, R.id.ivbtn_sm);
        points.findViewById(R.id.tv_mi_sm).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertMarks(points, R.id.ivbtn_sm, R.id.ivbtn_jl);
        points.findViewById(R.id.ivbtn_jl).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertMarks(points, R.id.ivbtn_jl, R.id.ivbtn_sm);
        // Each link at the bottom of the points screen starts its own screen.
        points.findViewById(R.id.tv_load_rj).performClick();
        next(points, LodingSoftwareActivity.class);
        points.findViewById(R.id.tv_hospital_info).performClick();
        next(points, UploadHospitalInfoActivity.class);
    }

    @Test
    public void healthServiceOpensTheCartAndTheReservation() {
        HealthServeActivity service = service();
        // The service screen's two buttons start the cart and the reservation.
        service.findViewById(R.id.btn_shop_car).performClick();
        next(service, ShoppingCartActivity.class);
        service.findViewById(R.id.btn_reservation).performClick();
        next(service, ReservationActivity.class);
    }

    @Test
    public void cartDeleteRemovesTheRowItIsOn() {
        ShopHomeActivity shop = shop();
        shop.findViewById(R.id.btn_shop_car).performClick();
        ShoppingCartActivity cart = started(shop, ShoppingCartActivity.class);
        ListView items = (ListView) cart.findViewById(R.id.listview_shop_cart);
        // The cart starts with six rows. Delete is clicked on row 1 twice, with an idle after each
        // click so the list lays out again.
        assertEquals(6, items.getCount());
        for (String shown : new String[] {"3", "4"}) {
            items.getChildAt(1).findViewById(R.id.btn_del).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each delete removes the row it sits on. After the first delete, row 1 shows ...3;
            // after the second, it shows ...4.
            assertEquals("福建医科大学附属口腔医院洗..." + shown, text(items.getChildAt(1), R.id.tv_shop_name));
        }
        assertEquals(4, items.getCount());
        // The deletes leave row 0 untouched.
        assertEquals("福建医科大学附属口腔医院洗...1", text(items.getChildAt(0), R.id.tv_shop_name));
    }

    @Test
    public void reservationWritesThePickedDateAndNeedsAName() {
        HealthServeActivity service = service();
        service.findViewById(R.id.btn_reservation).performClick();
        ReservationActivity reservation = started(service, ReservationActivity.class);
        reservation.findViewById(R.id.time_choice_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2026, 2, 5);
        dialog.findViewById(R.id.btn_sure_time).performClick();
        assertEquals("2026-03-05", text(reservation.getWindow().getDecorView(), R.id.edi_time));
        // Confirming the date also closes the picker dialog.
        assertFalse(dialog.isShowing());
        assertNameRequired(reservation, R.id.edi_name, R.id.btn_res_submit, R.id.tvr_nll, R.id.tvr_null_tisi);
    }

    @Test
    public void softwareListDownloadShowsTheDialog() {
        LodingSoftwareActivity software = fromPoints(R.id.tv_load_rj, LodingSoftwareActivity.class);
        ListView apps = (ListView) software.findViewById(R.id.lv_software);
        // The list holds four apps. Clicking row 1's button shows a dialog and changes only that
        // row's label.
        assertEquals(4, apps.getCount());
        assertEquals("陶医TV", text(apps.getChildAt(1), R.id.tv_software_name));
        TextView load = (TextView) apps.getChildAt(1).findViewById(R.id.btn_software_load);
        load.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载结束", load.getText().toString());
        assertNotEquals("下载结束", text(apps.getChildAt(0), R.id.btn_software_load));
    }

    @Test
    public void recommendAHospitalNeedsAName() {
        UploadHospitalInfoActivity upload = fromPoints(R.id.tv_hospital_info, UploadHospitalInfoActivity.class);
        assertNameRequired(upload, R.id.edi_hostpi_name, R.id.btn_uh_submit, R.id.tv_nll, R.id.tv_null_tisi);
    }

    /** Empty or blank: both marks show and no toast; a name: the marks go and the toast shows it. */
    private static void assertNameRequired(Activity screen, int edit, int submit, int mark, int hint) {
        // The toast count is taken first, to prove that empty and blank names show no toast. A
        // blank name is handled the same as an empty one.
        int toasts = ShadowToast.shownToastCount();
        for (String name : new String[] {"", "  "}) {
            ((TextView) screen.findViewById(edit)).setText(name);
            screen.findViewById(submit).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(mark).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(hint).getVisibility());
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        ((TextView) screen.findViewById(edit)).setText("协和口腔");
        screen.findViewById(submit).performClick();
        assertEquals(View.GONE, screen.findViewById(mark).getVisibility());
        assertEquals(View.GONE, screen.findViewById(hint).getVisibility());
        assertEquals("协和口腔", ShadowToast.getTextOfLatestToast());
    }

    /** Started as another app or a link would start it: an explicit intent to the exported entry. */
    private static ShopHomeActivity shop() {
        // Builds the entry from a class-name intent with no extras. The idle then runs the work it
        // posts while starting.
        TestSupport.startServer();
        Intent intent = new Intent().setClassName("com.syratec.www.hma", ShopHomeActivity.class.getName());
        ShopHomeActivity shop = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    /** The grid once the first load (one second on AbHttpQueue's thread) has filled it. */
    private static GridView loaded(ShopHomeActivity shop) {
        // The first load fills 8 rows. At least one child must be laid out before tests read
        // cells.
        GridView grid = ((AbPullToRefreshGridView) shop.findViewById(R.id.mPhotoGridView)).getGridView();
        TestSupport.waitFor(() -> grid.getCount() == 8 && grid.getChildCount() > 0);
        return grid;
    }

    private static HealthServeActivity service() {
        ShopHomeActivity shop = shop();
        GridView grid = loaded(shop);
        // Clicking row 0 starts HealthServeActivity, which is then built from that intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return started(shop, HealthServeActivity.class);
    }

    /**
     * Reaches a screen linked from My Points: entry, then points, then the link.
     */
    private static <T extends Activity> T fromPoints(int link, Class<T> type) {
        ShopHomeActivity shop = shop();
        shop.findViewById(R.id.btn_my_integ).performClick();
        MyIntegralActivity points = started(shop, MyIntegralActivity.class);
        points.findViewById(link).performClick();
        return started(points, type);
    }

    /**
     * Removes the next recorded start and fails unless it targets the given class.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the target from the recorded intent so its extras carry over. The idle then runs work
     * posted during setup.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        T screen = Robolectric.buildActivity(type, next(from, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A finger dragging the group: direction 1 pulls down (the header), -1 pulls up (the footer). */
    private static void drag(View group, int direction) {
        // The drag starts at the centre and ends one full height away. With a height of 800, y is
        // 400 and far is 1200 going down, or -400 going up.
        int x = group.getWidth() / 2, y = group.getHeight() / 2, far = y + direction * group.getHeight();
        long time = SystemClock.uptimeMillis();
        // The sequence is down, a small 40 px move in the drag direction, a move to far, then up
        // at far.
        int[][] steps = {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + direction * 40},
                {MotionEvent.ACTION_MOVE, far}, {MotionEvent.ACTION_UP, far}};
        for (int[] step : steps) {
            // All four events share one down time and one event time; each is recycled once
            // dispatched.
            MotionEvent event = MotionEvent.obtain(time, time, step[0], x, step[1], 0);
            group.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The selected tab's mark is browser_shop_fenge, the other's browser_shop_fenge2. */
    private static void assertMarks(Activity screen, int selected, int other) {
        int on = pixel(screen.getResources().getDrawable(R.drawable.browser_shop_fenge));
        int off = pixel(screen.getResources().getDrawable(R.drawable.browser_shop_fenge2));
        // The two marks must differ, or the checks below could not tell the tabs apart.
        assertNotEquals(on, off);
        assertEquals(on, pixel(((ImageView) screen.findViewById(selected)).getDrawable()));
        assertEquals(off, pixel(((ImageView) screen.findViewById(other)).getDrawable()));
    }

    private static int pixel(Drawable drawable) {
        // This only works for BitmapDrawable; any other drawable type throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /** The colour of the thumbnail that the replacement server holds for this url. */
    private static int served(String url) {
        // The file is "shop_thumb_" plus the url's last path part, so a url ending in /9.png reads
        // shop_thumb_9.png. It lives under hma.server.data, or stubs/server/data when that
        // property is unset.
        try {
            byte[] png = Files.readAllBytes(Paths.get(System.getProperty("hma.server.data", "stubs/server/data"),
                    "shop_thumb_" + url.substring(url.lastIndexOf('/') + 1)));
            return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
        } catch (java.io.IOException e) {
            // The checked IOException is wrapped so the method can be called from inside the
            // waitFor lambda.
            throw new IllegalStateException(e);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
