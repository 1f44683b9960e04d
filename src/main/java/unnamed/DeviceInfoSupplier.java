/*
 * Produces one device or app value per instance, chosen by the selector given at construction and
 * read from the stored Context only when invoke runs. In order, selectors 0 to 9 give: the
 * UniqueId strings from every shared-preferences file, a database helper for "data.sqlite", and
 * the installed applications with metadata. Next come the Wi-Fi sleep policy from global then
 * system settings, and the Wi-Fi watchdog flag from global then secure settings. Then come an API
 * availability check and the Wi-Fi manager twice; any other selector gives the telephony manager.
 * Every exception, checked or not, leaves invoke unchanged.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;

public final class DeviceInfoSupplier extends EnumBase implements ValueSupplier
{
    public DeviceInfoSupplier(Context context, int i)
    {
        // Arity 0, since invoke takes no arguments.
        super(0);
        primary = i;
        secondary = context;
    }

    public final Object invoke()
    {
        try
        {
            // The nested checks act as a switch on the selector, and each branch returns directly.
            int i = primary;
            if (i != 0)
            {
                if (i != 1)
                {
                    if (i != 2)
                    {
                        if (i != 3)
                        {
                            if (i != 4)
                            {
                                if (i != 5)
                                {
                                    if (i != 6)
                                    {
                                        if (i != 7)
                                        {
                                            if (i != 8)
                                            {
                                                if (i != 9)
                                                {
                                                    // Reached for any selector outside 0 to 9, including
                                                    // negative values.
                                                    return (TelephonyManager)((Context)secondary).getSystemService("phone");
                                                } else
                                                {
                                                    return (WifiManager)((Context)secondary).getApplicationContext().getApplicationContext().getSystemService("wifi");
                                                }
                                            } else
                                            {
                                                return (WifiManager)((Context)secondary).getApplicationContext().getSystemService("wifi");
                                            }
                                        } else
                                        {
                                            Context context = (Context)secondary;
                                            AvailabilityChecker checker = ApiAvailability.INSTANCE;
                                            int minVersion = AvailabilityChecker.MIN_VERSION_CODE;
                                            // True only when the checker returns 0 for the minimum
                                            // version code.
                                            return Boolean.valueOf(checker.check(context, minVersion) == 0);
                                        }
                                    } else
                                    {
                                        boolean secureWatchdogOn;
                                        // Secure.getInt without a default throws
                                        // SettingNotFoundException when the key is absent, and
                                        // that exception passes through the catch unchanged.
                                        if (Settings.Secure.getInt(((Context)secondary).getContentResolver(), "wifi_watchdog_on") != 0)
                                        {
                                            secureWatchdogOn = true;
                                        } else
                                        {
                                            secureWatchdogOn = false;
                                        }
                                        return Boolean.valueOf(secureWatchdogOn);
                                    }
                                } else
                                {
                                    boolean watchdogOn;
                                    // The global lookup supplies a default of 0, so a missing
                                    // setting reads as false instead of throwing.
                                    if (Settings.Global.getInt(((Context)secondary).getContentResolver(), "wifi_watchdog_on", 0) != 0)
                                    {
                                        watchdogOn = true;
                                    } else
                                    {
                                        watchdogOn = false;
                                    }
                                    return Boolean.valueOf(watchdogOn);
                                }
                            } else
                            {
                                // No default is given here or in the global lookup above, so a
                                // missing setting throws SettingNotFoundException.
                                return Integer.valueOf(Settings.System.getInt(((Context)secondary).getContentResolver(), "wifi_sleep_policy"));
                            }
                        } else
                        {
                            return Integer.valueOf(Settings.Global.getInt(((Context)secondary).getContentResolver(), "wifi_sleep_policy"));
                        }
                    } else
                    {
                        // Flag 128 is PackageManager.GET_META_DATA, so each ApplicationInfo
                        // carries its metaData bundle.
                        return ((Context)secondary).getPackageManager().getInstalledApplications(128);
                    }
                } else
                {
                    // Each call builds a new helper: name "data.sqlite", no cursor factory,
                    // version 1.
                    return new DatabaseOpenHelper((Context)secondary,"data.sqlite", null, 1);
                }
            } else
            {
                // shared_prefs sits beside the files directory. listFiles returns null when the
                // directory is missing or unreadable, which yields an empty list.
                File[] files = (new File(((Context)secondary).getFilesDir().getParent(), "shared_prefs")).listFiles();
                ArrayList<String> uniqueIds = new ArrayList<String>();
                if (files != null)
                {
                    int fileCount = files.length;
                    for (int index = 0; index < fileCount; index++)
                    {
                        String name = files[index].getName();
                        // Each preference name is the file name cut at the index returned here, or
                        // the whole name when -1 comes back.
                        int dotIndex = StringSearch.findIndex(name, 6, ".");
                        i = dotIndex;
                        if (dotIndex == -1)
                        {
                            i = name.length();
                        }
                        name = name.substring(0, i);
                        // Each file is opened as private preferences, and files without a UniqueId
                        // string are skipped, so the list may be empty.
                        String uniqueId = ((Context)secondary).getSharedPreferences(name, 0).getString("UniqueId", null);
                        if (uniqueId != null)
                        {
                            uniqueIds.add(uniqueId);
                        }
                    }
                }

                return uniqueIds;
            }
        } catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as Settings.SettingNotFoundException) unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable escapes without wrapping,
        // and the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
    
    /**
     * The single source for every service, setting, file and package query.
     */
    public final Context secondary;
    
    /**
     * Selector read on each invoke and fixed at construction.
     */
    public final int primary;
    
   
}
