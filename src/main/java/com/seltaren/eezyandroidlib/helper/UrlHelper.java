package com.seltaren.eezyandroidlib.helper;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.UrlException;
import com.google.common.base.Strings;

/**
 * Représente un helper pour formater les urls.
 */
public class UrlHelper {


	//## DECLARATION DES CONSTANTES ##
	public static final String SEPARATOR = "/"; //$NON-NLS-1$

	public static final String PROTOCOLE_HTTP = "http", PROTOCOLE_HTTPS = "https"; //$NON-NLS-1$ //$NON-NLS-2$

	public static final String URL_PREFIX_HTTP = PROTOCOLE_HTTP + "://"; //$NON-NLS-1$
	public static final String URL_PREFIX_HTTPS = PROTOCOLE_HTTPS + "://"; //$NON-NLS-1$


	/**
	 * 
	 * Formate une url complète avec chemins contextuel ou relatif si besoin.
	 * 
	 * @param url l'url de base
	 * @param paths les chemins optionnels contextuel ou relatif
	 * 
	 * @return l'url formatée.
	 * 
	 * @throws UrlException en cas d'erreur du format de l'url.
	 * 
	 */
	public static String formatURL(String url, final String ... paths) throws UrlException {

		if (!url.toLowerCase().startsWith(URL_PREFIX_HTTP) &&
				!url.toLowerCase().startsWith(URL_PREFIX_HTTPS)) {
			throw new UrlException(CodeException.NETWORK_NO_PROTOCOLE, "No protocol http in URL : " + url); //$NON-NLS-1$
		}

		// Inclu les chemins contextuels si besoin.

		String pathContext = ""; //$NON-NLS-1$

		if (paths != null && paths.length > 0) {

			String path = null;
			for (int i = 0; i < paths.length; i++) {

				// Null or empty segments are skipped; every other segment gets one leading
				// separator unless it already has one, so "a" and "/b" give "/a/b".
				path = paths[i];
				if (!Strings.isNullOrEmpty(path)) {

					if (!path.startsWith(SEPARATOR)) {
						pathContext += SEPARATOR;
					}

					pathContext += path; 
				}
			}
		}

		// Assemble l'url et le chemin avec le séparateur si besoin.
		if (pathContext != null && pathContext.length() > 0) {

			// pathContext always starts with a separator here, so this branch never adds one; a
			// base ending in "/" drops the leading separator of the path instead.
			if (!url.endsWith(SEPARATOR) && !pathContext.startsWith(SEPARATOR)) {
				url += SEPARATOR;
			} else if (url.endsWith(SEPARATOR) && pathContext.startsWith(SEPARATOR)) {
				pathContext = pathContext.substring(1);
			}

			url += pathContext;
		}

		return url;
	}


}
