/*
 * Produces the signature part of the authorization header. The caller sets the tablet secret,
 * tablet code and request time, then generateSignature joins them in a fixed form and digests the
 * bytes with the function picked by requestAlgo, returning Base64 text.
 */
package com.seltaren.eezytrace.api.v3.service.http;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class AuthorizationSignature {

    private static final Logger mLogger = Logger.getLogger(AuthorizationSignature.class);
    protected String tabletSecret;
    protected String tabletCode;
    protected Date timeRequest;
    /**
     * Defaults to the SHA2 entry, so SHA-256 is used unless setRequestAlgo changes it.
     */
    private AuthorizationSignature.RequestAlgo requestAlgo = AuthorizationSignature.RequestAlgo.REQUEST_ALGO_HMAC_SHA2;

    public String getTabletSecret() {
        return tabletSecret;
    }

    public void setTabletSecret(String tabletSecret) {
        this.tabletSecret = tabletSecret;
    }

    public String getTabletCode() {
        return tabletCode;
    }

    public void setTabletCode(String tabletId) {
        this.tabletCode = tabletId;
    }

    public Date getTimeRequest() {
        return timeRequest;
    }

    public void setTimeRequest(Date dateRequest) {
        this.timeRequest = dateRequest;
    }

    /**
     * Hashed text is the reversed secret, an underscore, the time in epoch milliseconds, an
     * underscore and the reversed code: secret abc, code T1 and time 1000 give cba_1000_1T. All
     * three fields must be set first, because a null secret, code or time throws a
     * NullPointerException here.
     */
    public String generateSignature() throws PlatformException {
        StringBuilder stringBuilder = new StringBuilder(tabletSecret)
                .reverse();
        stringBuilder.append("_");
        stringBuilder.append(timeRequest.getTime());
        stringBuilder.append("_");
        stringBuilder.append(new StringBuilder(tabletCode).reverse().toString());
        HashFunction hashFunction = getHashFunction();
        HashCode hashCode = hashFunction.hashBytes(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));

        // Standard padded Base64; a SHA-256 digest of 32 bytes becomes 44 characters.
        return BaseEncoding.base64().encode(hashCode.asBytes());
    }

    public void setRequestAlgo(AuthorizationSignature.RequestAlgo requestAlgo) {
        this.requestAlgo = requestAlgo;
    }

    /**
     * Maps each constant to a Guava digest: MD5, SHA-1, SHA-256 or SHA-512. All four constants are
     * handled, so the else branch is reached only when requestAlgo is null, which is logged and
     * thrown.
     */
    protected HashFunction getHashFunction() throws PlatformException {
        HashFunction hashFunction;
        if (requestAlgo == AuthorizationSignature.RequestAlgo.REQUEST_ALGO_HMAC_MD5) {
            hashFunction = Hashing.md5();
        } else if (requestAlgo == AuthorizationSignature.RequestAlgo.REQUEST_ALGO_HMAC_SHA1) {
            hashFunction = Hashing.sha1();
        } else if (requestAlgo == AuthorizationSignature.RequestAlgo.REQUEST_ALGO_HMAC_SHA2) {
            hashFunction = Hashing.sha256();
        } else if (requestAlgo == AuthorizationSignature.RequestAlgo.REQUEST_ALGO_HMAC_SHA5) {
            hashFunction = Hashing.sha512();
        } else {
            PlatformException p = new PlatformException(1, "UnKown Algo : " + requestAlgo);
            mLogger.error("UnKown Algo : " + requestAlgo, p);
            throw p;
        }
        return hashFunction;
    }

    public AuthorizationSignature.RequestAlgo getRequestAlgo() {
        return requestAlgo;
    }

    /**
     * The getAlgo text is what follows the EEZY- prefix in the header, so it tells the receiver
     * which digest produced the signature.
     */
    public enum RequestAlgo {

        REQUEST_ALGO_HMAC_SHA1("HMAC-SHA1"),
        REQUEST_ALGO_HMAC_SHA2("HMAC-SHA2"), REQUEST_ALGO_HMAC_SHA5("HMAC-SHA5"),
        REQUEST_ALGO_HMAC_MD5("HMAC-MD5");

        private String mAlgo;

        RequestAlgo(String algo) {
            mAlgo = algo;
        }

        public String getAlgo() {
            return mAlgo;
        }
    }
}
