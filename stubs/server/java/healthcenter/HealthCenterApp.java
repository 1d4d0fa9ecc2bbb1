/*
 * Stand-in for the companion app com.nortarex.healthcenter (健康中心), another program that can't be had
 * here. It only gives Robolectric's package manager that package: the two activities that this app starts
 * (WelcomeActivity, AppointmentHomeActivity), a data folder of its own, so that createPackageContext(...)
 * reaches its HealthCenter.db and its preferences, and the signing certificate of this app (HCSharedPreUtil
 * uses the companion's preferences only when both packages are signed alike). install() ends with the
 * package-added broadcast that the system's package installer sends; the tests and the start choose
 * installed or not (the start: -Dhma.healthcenter=installed, see installIfAsked()).
 */
package healthcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

public class HealthCenterApp {

    public static final String PACKAGE = "com.nortarex.healthcenter";
    public static final String WELCOME = PACKAGE + ".ui.activity.WelcomeActivity";
    public static final String APPOINTMENT_HOME = PACKAGE + ".ui.activity.appointment.AppointmentHomeActivity";

    /** The one certificate both packages are signed with (Robolectric gives this app none). */
    private static final Signature CERTIFICATE = new Signature("486d61526f6f74436572744e6f72746172657800");

    /** Installs the companion when the start is asked to (-Dhma.healthcenter=installed). */
    public static void installIfAsked() {
        if ("installed".equals(System.getProperty("hma.healthcenter"))) {
            install();
            System.out.println("Health Center stand-in installed");
        }
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (own.signatures == null) {
            own.signatures = new Signature[] {CERTIFICATE};
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "1.0";
        info.signatures = own.signatures;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.name = "健康中心";
        info.applicationInfo.dataDir = dataDir().getPath();
        info.activities = new ActivityInfo[] {activity(info, WELCOME), activity(info, APPOINTMENT_HOME)};
        shadowOf(app.getPackageManager()).installPackage(info);
        // The broadcast carries no extras, unlike the system's package-added broadcast, which
        // always includes EXTRA_UID, so a receiver reading the uid gets its default.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", PACKAGE, null)));
    }

    /** The companion's collect table, one "user_id|title|description|className|data" a row (none before any). */
    public static List<String> collected() {
        List<String> rows = new ArrayList<>();
        File db = new File(dataDir(), "databases/HealthCenter.db");
        if (!db.exists()) {
            return rows;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = database.rawQuery("select user_id, title, description, className, data from collect order by id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|"
                        + cursor.getString(3) + "|" + cursor.getString(4));
            }
        } catch (SQLiteException e) {
            // HealthCenterManager creates the table at its first save only.
        } finally {
            database.close();
        }
        return rows;
    }

    private static File dataDir() {
        return new File(RuntimeEnvironment.getApplication().getDataDir().getParentFile(), PACKAGE);
    }

    private static ActivityInfo activity(PackageInfo info, String name) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PACKAGE;
        activity.name = name;
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        return activity;
    }
}
