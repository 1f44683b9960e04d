/*
 * A dialog button listener on the splash screen. It runs the supplied callback and then opens this
 * app's system details settings page.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quarotro.islampro.ui.activity.SplashActivity;

import kotlin.jvm.functions.Function0;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {

   public final Function0<?> action;
   public final SplashActivity activity;

   public OpenAppSettingsListener(Function0<?> action, SplashActivity activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The callback runs before the settings screen is launched.
      this.action.invoke();
      Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
      // The settings page opens in its own task, is not kept in history once left, and is hidden
      // from recents.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      activity.startActivity(intent);
   }
}
