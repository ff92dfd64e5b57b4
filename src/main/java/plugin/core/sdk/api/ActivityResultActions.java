/*
 * Activity and permission results relayed to the SDK core, with requestCode first.
 */
package plugin.core.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultActions {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
