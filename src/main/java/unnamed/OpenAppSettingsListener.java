package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quarotro.islampro.ui.activity.SplashActivity;

import kotlin.jvm.functions.Function0;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {

   public final Function0<?> action;
   public final SplashActivity activity;

   public OpenAppSettingsListener(Function0<?> consumer, SplashActivity activity) {
      this.action = consumer;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The callback runs first, then this app's system details page opens, addressed by a
      // package: URI of its own name.
      this.action.invoke();
      SplashActivity activity = this.activity;
      String uriString = "package";
      String packageName = this.activity.getPackageName();
      String path = null;
      Uri uri = Uri.fromParts(uriString, packageName, path);
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
      intent.addFlags(268435456);
      intent.addFlags(1073741824);
      intent.addFlags(8388608);
      activity.startActivity(intent);
   }
}
