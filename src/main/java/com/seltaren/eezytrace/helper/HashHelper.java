/*
 * Turns files and cache inputs into stable strings. hashFile maps an EnumHashAlgo, or its label,
 * to a Guava hash function and digests the whole file. computeTag and computeTags turn entities,
 * dates and collections into "Type#id" tags. hashSignature joins a signature with a sorted copy of
 * those tags and digests the result with SHA-256, so a cache key depends only on the signature and
 * the set of tags, never on the order they were gathered in. The class holds no state and every
 * method is static.
 */
package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Hashes of the application: file hashes compared with the ones the server keeps, and the tags
 * and signatures that key the todo cache (TodoService).
 * A file hash is the digest of the file content in hexadecimal (lower case), which the callers
 * compare ignoring the case with the hash the server gives.
 */
public final class HashHelper {

    /** Separates the parts of a tag or of a signature. */
    private static final String TAG_SEPARATOR = "#";

    private HashHelper() {
    }

    /**
     * Digests known by the application, same names and labels as the library ones.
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

        /**
         * @return the algo whose label is given, null when none has it
         */
        public static EnumHashAlgo fromLabel(String label) {
            for (EnumHashAlgo algo : values()) {
                // The comparison ignores case, so "hmac-md5" finds REQUEST_ALGO_HMAC_MD5. A null
                // label matches nothing, because equalsIgnoreCase returns false on null, and the
                // loop ends with null.
                if (algo.getLabel().equalsIgnoreCase(label)) {
                    return algo;
                }
            }
            return null;
        }
    }

    /**
     * Hash of a binary file, in hexadecimal.
     *
     * @param algo    the digest (MD5 for the icons, flags and printer templates, SHA2 = SHA-256
     *                for the files)
     * @param fichier the file to hash
     * @return the hexadecimal hash of the file content, e.g. "9e107d9d372bb6826bd81d3542a419d6"
     * @throws PlatformException (80) when the file can't be read
     */
    public static String hashFile(EnumHashAlgo algo, File fichier) throws PlatformException {
        final HashFunction hashFunction;
        // Each value selects a plain digest of the content: MD5, SHA-1, SHA-512 for
        // REQUEST_ALGO_HMAC_SHA5, and SHA-256 for every other value.
        switch (algo) {
            case REQUEST_ALGO_HMAC_MD5:
                hashFunction = Hashing.md5();
                break;
            case REQUEST_ALGO_HMAC_SHA1:
                hashFunction = Hashing.sha1();
                break;
            case REQUEST_ALGO_HMAC_SHA5:
                hashFunction = Hashing.sha512();
                break;
            // Only REQUEST_ALGO_HMAC_SHA2 reaches this branch today; a constant added to the enum
            // later would also be hashed with SHA-256 unless it gets its own case.
            default:
                hashFunction = Hashing.sha256();
                break;
        }
        try {
            // Files.hash streams the whole file through the function, and HashCode.toString gives
            // lower-case hexadecimal with two characters per byte, so MD5 yields 32 characters and
            // SHA-256 yields 64.
            return Files.hash(fichier, hashFunction).toString();
        } catch (IOException e) {
            // Any read failure, such as a missing file, surfaces as PlatformException code 80 with
            // the IOException as its cause.
            throw new PlatformException(80, "Unable to hash file " + fichier, e);
        }
    }

    /**
     * Hash of a binary file, the digest being given by its label (e.g. "HMAC-MD5").
     */
    public static String hashFile(String algoLabel, File fichier) throws PlatformException {
        EnumHashAlgo algo = EnumHashAlgo.fromLabel(algoLabel);
        // An unknown label fails here with code 1 instead of reaching the SHA-256 default of the
        // switch, so a label the enum does not know is never hashed with another digest.
        if (algo == null) {
            throw new PlatformException(1, "Unknown hash algo : " + algoLabel);
        }
        return hashFile(algo, fichier);
    }

    /**
     * Tag of one piece of data of the todo cache: the entity type and its id, e.g. "TodoEvent#12";
     * a date gives "Date#" and its time. Invalidating this tag drops every cached result computed
     * from the piece of data.
     *
     * @param object an entity, a date or any value (null gives "null")
     * @return the tag
     */
    public static String computeTag(Object object) {
        if (object == null) {
            return "null";
        }
        // Every tag starts with the simple class name, without its package; a java.util.Date at
        // time 1000 gives "Date#1000".
        final String type = object.getClass().getSimpleName();
        if (object instanceof Date) {
            return type + TAG_SEPARATOR + ((Date) object).getTime();
        }
        // AbstractDataEntity is tested before AbstractAuditedEntity, so an object of both kinds is
        // tagged by its tablet id or uuid, not by getId.
        if (object instanceof AbstractDataEntity) {
            final AbstractDataEntity entity = (AbstractDataEntity) object;
            // Entities made on the tablet are known by their tablet id, then by their uuid.
            final Object id = entity.getIdOnTablet() != null ? entity.getIdOnTablet() : entity.getUuid();
            return type + TAG_SEPARATOR + id;
        }
        if (object instanceof AbstractAuditedEntity) {
            return type + TAG_SEPARATOR + ((AbstractAuditedEntity) object).getId();
        }
        // Any other value falls back on toString; the Long 5, for example, gives "Long#5".
        return type + TAG_SEPARATOR + object.toString();
    }

    /**
     * Tags of every object given; a collection gives one tag for each of its elements, null objects
     * give no tag.
     *
     * @param objects entities, dates, lists of entities
     * @return the tags
     */
    public static Set<String> computeTags(Object... objects) {
        // A HashSet is used, so objects that give the same tag, such as one entity passed twice,
        // count only once.
        final Set<String> tags = new HashSet<String>();
        if (objects != null) {
            for (Object object : objects) {
                // Only one level is expanded: a collection inside a collection is tagged as a
                // single object through its toString.
                if (object instanceof Collection) {
                    for (Object element : (Collection<?>) object) {
                        if (element != null) {
                            tags.add(computeTag(element));
                        }
                    }
                } else if (object != null) {
                    tags.add(computeTag(object));
                }
            }
        }
        return tags;
    }

    /**
     * Key of a cached result: the SHA-256 (hexadecimal) of the method signature followed by its
     * tags in their natural order, so the same signature and tags always give the same key.
     *
     * @param signature the name of the cached computation
     * @param tags      the tags of the data it reads
     * @return the key
     */
    public static String hashSignature(String signature, Set<String> tags) {
        // String.valueOf turns a null signature into "null", so a key is still produced.
        final StringBuilder builder = new StringBuilder(String.valueOf(signature));
        if (tags != null) {
            // Copying the tags into a TreeSet sorts them, which makes the key independent of the
            // iteration order of the given set: signature "load" with tags {"Site#1","Date#5"}
            // always hashes "load#Date#5#Site#1".
            for (String tag : new TreeSet<String>(tags)) {
                builder.append(TAG_SEPARATOR).append(tag);
            }
        }
        // The text is encoded as UTF-8 before hashing, so accented signatures or tags give the
        // same key everywhere; the key is 64 lower-case hex characters.
        return Hashing.sha256().hashString(builder.toString(), StandardCharsets.UTF_8).toString();
    }
}
