/*
 * A value key for a client of the com.google.android.gms package, carrying a client name, a fixed
 * version of 4225 and a bindable flag. Equality and hashing cover the name, package, version and
 * flag, so two keys built from the same name and flag are equal. toString returns the client name.
 * CONTENT_URI is a content-scheme URI with the chimera authority in that package.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;

public final class ServiceKey {

    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.google.android.gms.chimera")
            .build();

    public final String clientName;
    public final int version;
    public final String packageName;
    public final boolean bindable;

    public ServiceKey(String clientName, boolean bindable) {
        Checks.checkNotEmpty(clientName);
        this.clientName = clientName;
        Checks.checkNotEmpty("com.google.android.gms");
        this.packageName = "com.google.android.gms";
        this.version = 4225;
        this.bindable = bindable;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof ServiceKey)) return false;
        ServiceKey key = (ServiceKey) obj;
        return java.util.Objects.equals(clientName, key.clientName) && java.util.Objects.equals(packageName, key.packageName) &&
                java.util.Objects.equals(null, null) && this.version == key.version &&
                this.bindable == key.bindable;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that equals compares, with the null placed where equals compares
        // null to null, so equal keys hash equally.
        return Arrays.hashCode(
                new Object[] {this.clientName, this.packageName, null, this.version, this.bindable}
        );
    }

    @Override
    public final String toString() {
        String name = this.clientName;

        if (name == null) {
            Checks.checkNotNull((Object)null);
            throw null;
        } else {
            return name;
        }
    }
}
