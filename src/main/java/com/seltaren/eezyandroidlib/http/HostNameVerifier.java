package com.seltaren.eezyandroidlib.http;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * Hostname verifier to works with *.domaine or domaine. Verify if the cn defined in certificated is
 * compatible with the hostname of the web site request.
 * 
 * The default implementation does not works with *.domain.
 */
public class HostNameVerifier extends AbstractVerifier {

    /** The Constant WILDCARD. */
    private static final String WILDCARD = "*."; //$NON-NLS-1$

    /**
     * Instantiates a new host name verifier.
     */
    public HostNameVerifier() {
        super();
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {

        boolean wildcard = false;
        if (cns != null) {
            
            // Verify if a connection to a .domain.{com, org, net } or .{com, org, net}.
            // conn is a wildcard connection and cn must not be used.
            String cn = null;
            for (int i = 0; i < cns.length; i++) {

                cn = cns[i];
                // A certificate name "*.example.com" is accepted for the bare host "example.com",
                // which the default verifier rejects; the host comparison ignores case.
                if (cn != null && cn.startsWith(WILDCARD) && 
                        cn.substring(2).equalsIgnoreCase(host)) {
                    wildcard = true;
                    break;
                }
            }
        }

        // Every host the wildcard check did not accept falls back to the standard verification
        // with strict set to false.
        if (!wildcard) {
            // Use default implementation.
            verify(host, cns, subjectAlts, false);
        }
    }

}
