// Stand-in for the AndBase library's AbActivity, written from this app's calls
// (ShopHomeActivity); AndBase is not served by any registry. A plain Activity plus the toast
// helper the shop code calls from AbHttpQueue's worker thread.
package com.ab.activity;

import android.app.Activity;
import android.widget.Toast;

public class AbActivity extends Activity {

    /** Shows a short toast; may be called from any thread. */
    public void showToastInThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AbActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
