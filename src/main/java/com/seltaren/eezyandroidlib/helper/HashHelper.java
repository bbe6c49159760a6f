/*
 * Hashes a whole file's contents with a digest picked from EnumHashAlgo and returns it as standard
 * Base64 text. determineHashFunction maps each enum constant to a Guava hash function; hashFile
 * reads the file through it and encodes the resulting bytes.
 */
package com.seltaren.eezyandroidlib.helper;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.SessionException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public final class HashHelper {

    private static final Logger mLogger = Logger.getLogger(HashHelper.class);

    /**
     * Labels name HMAC variants, but determineHashFunction maps them to plain unkeyed digests:
     * SHA1 to SHA-1, SHA2 to SHA-256, SHA5 to SHA-512, MD5 to MD5.
     */
    public static enum EnumHashAlgo {

        REQUEST_ALGO_HMAC_SHA1("HMAC-SHA1"),

        REQUEST_ALGO_HMAC_SHA2("HMAC-SHA2"),

        REQUEST_ALGO_HMAC_SHA5("HMAC-SHA5"),

        REQUEST_ALGO_HMAC_MD5("HMAC-MD5");

        private String label;

        private EnumHashAlgo(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Hash de fichier binaire et le retourne encode en base 64
     * 
     * @param fichier le fichier à hasher
     * 
     * @return le hash du fichier en base 64
     */
    public static String hashFile(EnumHashAlgo algo, File fichier) throws PlatformException {
        HashCode hash = null;
        HashFunction hashFonction = determineHashFunction(algo);
        try {
            hash = Files.hash(fichier, hashFonction);
        } catch (IOException e) {
            throw new PlatformException(CodeException.IO_ERROR, "Unable to hash file " + fichier, e);
        }
        // Output length follows the digest size, e.g. 32 SHA-256 bytes give 44 Base64 characters
        // with one padding '=', and 16 MD5 bytes give 24.
        return BaseEncoding.base64().encode(hash.asBytes());
    }

    private static HashFunction determineHashFunction(EnumHashAlgo cryptoAlg) {
        if (cryptoAlg == EnumHashAlgo.REQUEST_ALGO_HMAC_MD5) {
            return Hashing.md5();
        } else if (cryptoAlg == EnumHashAlgo.REQUEST_ALGO_HMAC_SHA1) {
            return Hashing.sha1();
        } else if (cryptoAlg == EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2) {
            return Hashing.sha256();
        } else if (cryptoAlg == EnumHashAlgo.REQUEST_ALGO_HMAC_SHA5) {
            return Hashing.sha512();
        } else {
            // A null or unmatched algorithm logs a SessionException without throwing it and yields
            // null.
            SessionException sessionException = new SessionException(CodeException.STANDARD_EXCEPTION, "UnKown Algo : " + cryptoAlg);
            mLogger.error("UnKown Algo : " + cryptoAlg, sessionException);
            return null;
        }
    }

    
}
