/*
 * Checks that PlatformTrustManager refuses a server chain made only of a certificate that signs
 * itself.
 */
package com.quarotro.islampro.security;

import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

import unnamed.PlatformTrustManager;

public class PlatformTrustManagerTest {
    /** A certificate for localhost that signs itself, as a forged server would present it. */
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBgDCCASWgAwIBAgIUcoP1JFVJDvQEOKvpJGb9RGXNVXQwCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNjA5MzI1NFoYDzIxMjYxMTIy\n"
            + "MDkzMjU0WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAAR7BQAXXJe+2bB3c7CVzQOOBXqWibms9HtNU9RDso7pzjt8v2bl9RIM\n"
            + "wfZL+09JqUjZ5ct8f7bCT6K6puamooSTo1MwUTAdBgNVHQ4EFgQUTIMoZw4A51qI\n"
            + "V+AuP8YJvwej494wHwYDVR0jBBgwFoAUTIMoZw4A51qIV+AuP8YJvwej494wDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAvFBJQT+XFd5H6afr0+98\n"
            + "C3WjPFCj2+qcNdStM6tZzgcCIQDIMuhBTRaAsv7c9xCjlkQJCSn1ICUU/uKFadLY\n"
            + "4SaNMA==\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void aSelfSignedServerCertificateIsRefused() throws Exception {
        // PEM text is ASCII, so it is encoded as US-ASCII and parsed by the standard X.509
        // factory.
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        // The chain holds only the leaf, with no issuer above it. assertThrows also accepts any
        // subclass of CertificateException.
        assertThrows(CertificateException.class,
                () -> new PlatformTrustManager().checkServerTrusted(new X509Certificate[] {certificate}, "ECDHE_ECDSA"));
    }
}
