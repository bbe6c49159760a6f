package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.common.exception.UrlException;
import com.google.common.base.Strings;

/***
 * La classe helper permet de formater des chaines de caractères en URI.
 *
 */
public class UrlHelper {

    // Constante(s)
    public static final String SEPARATOR = "/";
    public static final String PROTOCOLE_HTTP = "http";
    public static final String PROTOCOLE_HTTPS = "https";
    public static final String URL_PREFIX_HTTP = PROTOCOLE_HTTP + "://";
    public static final String URL_PREFIX_HTTPS = PROTOCOLE_HTTPS + "://";

    /***
     * Formate une url (strings) en URI.
     * @throws UrlException si l'url ne commence pas par http:// ou https://
     */
    public static String formatURL(String url, String... uriSections) throws UrlException {

        // verifie si le format de l'url correspond à un protocol
        if (!(url.toLowerCase().startsWith(URL_PREFIX_HTTP) || url.toLowerCase().startsWith(URL_PREFIX_HTTPS))) {
            throw new UrlException(43, "No protocol http in URL : "
                    + url);
        }

        // formate avec la liste des urls
        String lUri = "";
        // Null or empty sections are skipped, and each kept section gets exactly one leading
        // separator, so "a" and "/b" become "/a/b".
        if (uriSections != null && uriSections.length > 0) {
            for (String uriSection : uriSections) {
                if (!Strings.isNullOrEmpty(uriSection)) {
                    if (!uriSection.startsWith(SEPARATOR)) {
                        lUri += SEPARATOR;
                    }
                    lUri += uriSection;
                }
            }
        }
        // on ajoute les sections à l'url si présentes
        if (lUri.length() > 0) {
            if (!url.endsWith(SEPARATOR) && !lUri.startsWith(SEPARATOR)) {
                url += SEPARATOR;
            }
            if (url.endsWith(SEPARATOR) && lUri.startsWith(SEPARATOR)) {
                lUri = lUri.substring(1);
            }
            url += lUri;
        }

        return url;
    }
}
