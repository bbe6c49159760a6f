/*
 * Holds the kiosk code, kiosk secret and request time, and turns them into a Base64 digest for the
 * authorization header. The caller sets the three values first, then calls generateSignature. That
 * method joins them into one string and hashes it with the function selected by requestAlgo
 * through getHashFunction. Subclasses may override getHashFunction to choose their own hashing.
 */
package com.seltaren.eezyandroidlib.service;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Genere la signature de base passé en autorisations.
 */
public abstract class EezyAuthorizationSignature {

    private final static Logger mLogger = Logger.getLogger(EezyAuthorizationSignature.class);

    /**
     * Secret du kiosque.
     */
    protected String tabletSecret;
    /**
     * Code du kiosque.
     */
    protected String tabletCode;
    /**
     * Date du l'envoie de la requete.
     */
    protected Date timeRequest;

    /**
     * Without a call to setRequestAlgo, signatures are hashed with SHA-256.
     */
    private RequestAlgo requestAlgo = RequestAlgo.REQUEST_ALGO_HMAC_SHA2;

    /**
     * Enum des algorithmes utilisé.
     */
    public enum RequestAlgo {

        /**
         * The strings are only labels sent in the header; the actual hash function for each
         * constant is chosen in getHashFunction.
         */
        REQUEST_ALGO_HMAC_SHA1("HMAC-SHA1"),
        REQUEST_ALGO_HMAC_SHA2("HMAC-SHA2"),
        REQUEST_ALGO_HMAC_SHA5("HMAC-SHA5"),
        REQUEST_ALGO_HMAC_MD5("HMAC-MD5");

        private String mAlgo;

        private RequestAlgo(String algo) {
            mAlgo = algo;
        }

        public String getAlgo() {
            return mAlgo;
        }
    }

    /**
     * Récupère le secret du kiosque.
     * @return le secret du kiosque.
     */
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
     * Encode au format Base64, une signature via un Hash.
     * @return la signature en base64
     */
    public String generateSignature() throws PlatformException {
        // Needs tabletSecret, tabletCode and timeRequest to be non-null, or a NullPointerException
        // is thrown. With secret "ab", time 1000 and code "xy", the hashed text is "ba_1000_yx".
        StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder(tabletSecret).reverse().toString()).append("_");
        sb.append(timeRequest.getTime()).append("_");
        sb.append(new StringBuilder(tabletCode).reverse().toString());

        HashFunction hf = getHashFunction();
        // The text is encoded as UTF-8 bytes, so accented characters in the code or secret give a
        // stable input to the hash.
        HashCode hc = hf.hashBytes(sb.toString().getBytes(StandardCharsets.UTF_8));

        // The Base64 text is the standard alphabet with padding, so it can contain "+", "/" and
        // "=".
        return BaseEncoding.base64().encode(hc.asBytes());
    }

    public void setRequestAlgo(RequestAlgo algo) {
        requestAlgo = algo;
    }

    /**
     * Choisit la fonction de hachage correspondant à l'algorithme.
     * @return renvoie la fonction de hachage.
     */
    protected HashFunction getHashFunction() throws PlatformException {
        // The four constants map to MD5, SHA-1, SHA-256 and SHA-512.
        HashFunction hf = null;

        if(requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_MD5) {
            hf = Hashing.md5();
        } else if(requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_SHA1) {
            hf = Hashing.sha1();
        } else if(requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_SHA2) {
            hf = Hashing.sha256();
        } else if(requestAlgo == RequestAlgo.REQUEST_ALGO_HMAC_SHA5) {
            hf = Hashing.sha512();
        } else {
            // Unkown algo, throw error!
            final PlatformException pe = new PlatformException(CodeException.STANDARD_EXCEPTION, "UnKown Algo : "+requestAlgo);
            mLogger.error("UnKown Algo : "+requestAlgo, pe);
            throw pe;
        }

        return hf;
    }

    public RequestAlgo getRequestAlgo() {
        return requestAlgo;
    }
}
