/*
 * Accepts a wildcard common name such as "*.a.b" when the host equals the text after "*.",
 * ignoring case. Every other case goes to the library's standard check, called without strict
 * subdomain matching.
 */
package com.seltaren.eezytrace.http;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class HostNameVerifier extends AbstractVerifier {

    private static final String WILDCARD = "*.";


    @Override
    public void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {

        if (cns != null) {
            for (int i = 0; i < cns.length; i++) {
                String cnField = cns[i];
                if (cnField != null) {
                    if (cnField.startsWith(WILDCARD)) {
                        // For CN "*.a.b", host "A.B" returns here, while host "x.a.b" falls
                        // through to the standard check.
                        if (cnField.substring(WILDCARD.length()).equalsIgnoreCase(host)) {
                            return;
                        }
                    }
                }
            }
        }
        verify(host, cns, subjectAlts, false);
    }
}
