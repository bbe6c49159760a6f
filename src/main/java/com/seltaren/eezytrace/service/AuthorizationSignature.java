/*
 * Produces a request signature from the tablet secret, tablet code and request time. The three
 * values are joined into one message, hashed with the function chosen by requestAlgo and returned
 * as Base64. AuthorizationProvider sets the code, secret and time just before calling
 * generateSignature, and it puts the algorithm label into the header.
 */
package com.seltaren.eezytrace.service;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Signature encoder for authorization of request.
 */
public class AuthorizationSignature {

    private static final Logger mLogger = Logger.getLogger(AuthorizationSignature.class);

    /**
     * Default label HMAC-SHA2, which getHashFunction maps to SHA-256.
     */
    private RequestAlgo requestAlgo = RequestAlgo.REQUEST_ALGO_HMAC_SHA2;
    protected String tabletCode;
    protected String tabletSecret;
    protected Date timeRequest;

    public String getTabletSecret() {
        return tabletSecret;
    }

    public void setTabletSecret(String tabletSecret) {
        this.tabletSecret = tabletSecret;
    }

    public String getTabletCode() {
        return tabletCode;
    }

    public void setTabletCode(String tabletCode) {
        this.tabletCode = tabletCode;
    }

    public Date getTimeRequest() {
        return timeRequest;
    }

    public void setTimeRequest(Date timeRequest) {
        this.timeRequest = timeRequest;
    }

    /**
     * Generate the signature of request
     *
     * @return Encoded string
     */
    public String generateSignature() throws PlatformException {
        // The message is the reversed secret, an underscore, the time in epoch milliseconds, an
        // underscore and the reversed code; for secret abc, time 1000 and code xy it is
        // cba_1000_yx. A null secret, code or time makes this step throw.
        String message =
                new StringBuilder(tabletSecret).reverse().append("_")
                        .append(timeRequest.getTime()).append("_")
                        .append(new StringBuilder(tabletCode).reverse().toString()).toString();

        // The message is hashed as UTF-8 bytes and the digest encoded as padded Base64, so a
        // SHA-256 digest of 32 bytes gives 44 characters.
        HashCode hashCode = getHashFunction().hashBytes(message.getBytes(StandardCharsets.UTF_8));
        return BaseEncoding.base64().encode(hashCode.asBytes());
    }

    public void setRequestAlgo(RequestAlgo requestAlgo) {
        this.requestAlgo = requestAlgo;
    }

    /**
     * Return the hash function matching the request algorithm
     */
    @SuppressWarnings("deprecation")
    protected HashFunction getHashFunction() throws PlatformException {
        HashFunction hf;
        // The labels map SHA1 to SHA-1, SHA2 to SHA-256, SHA5 to SHA-512 and MD5 to MD5, and none
        // of these hash functions takes a key.
        if (requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_MD5) {
            hf = Hashing.md5();
        } else if (requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_SHA1) {
            hf = Hashing.sha1();
        } else if (requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_SHA2) {
            hf = Hashing.sha256();
        } else if (requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_SHA5) {
            hf = Hashing.sha512();
        } else {
            // Every enum constant is handled above, so this branch is reached only when
            // setRequestAlgo was given null.
            PlatformException exception = new PlatformException(1, "UnKown Algo : " + requestAlgo);
            mLogger.error("UnKown Algo : " + requestAlgo, exception);
            throw exception;
        }

        return hf;
    }

    public enum RequestAlgo {
        REQUEST_ALGO_HMAC_SHA1("HMAC-SHA1"),
        REQUEST_ALGO_HMAC_SHA2("HMAC-SHA2"),
        REQUEST_ALGO_HMAC_SHA5("HMAC-SHA5"),
        REQUEST_ALGO_HMAC_MD5("HMAC-MD5");
        private String mAlgo;

        RequestAlgo(String algo) {
            mAlgo = algo;
        }

        public String getAlgo() {
            return mAlgo;
        }
    }

    public RequestAlgo getRequestAlgo() {
        return requestAlgo;
    }
}
