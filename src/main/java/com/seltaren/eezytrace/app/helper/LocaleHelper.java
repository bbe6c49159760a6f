/*
 * Works out which EezyLocal language the app uses, applies it to Android contexts, and returns
 * translated labels for configured entities. The chosen language is cached in mCurrentLocale on
 * the shared instance. getPersistedData fills that cache from a per-user preference, then from the
 * site default, then from the device locale. setLocale persists the language id and rebuilds the
 * context configuration. Every getTrad overload ends in the core getTrad, which queries the
 * current language, then the site language, and memoizes results in mCurrentTranslations. Within
 * this class, only invalidateCache clears these two caches.
 */
package com.seltaren.eezytrace.app.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.seltaren.eezytrace.BuildConfig;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.widget.TypeWidgetViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.ParamsTrad;
import com.seltaren.eezytrace.database.dao.common.ParamsTradDAO;
import com.seltaren.eezytrace.database.dao.core.EezyLocalDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.EezyFlag;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Memo of resolved labels keyed "ENTITY_id_FIELD", e.g. "TYPE_CONTROL_12_NAME". Values include
     * fallback defaults. A null default is stored as null, which get cannot tell apart from a
     * missing key, so that lookup hits the database again on the next call.
     */
    private HashMap<String, String> mCurrentTranslations;

    /**
     * Locale in effect. Once set, getPersistedData returns it without reading preferences, and
     * setLocale does not replace it, so a newly passed language only becomes current after
     * invalidateCache.
     */
    private EezyLocal mCurrentLocale;
    private static LocaleHelper mInstance;
    /**
     * Prefix of the per-user preference key, joined with the user local's id, e.g. "lang#7".
     */
    private static final String SELECTED_LOCAL = "lang#";

    private static Logger mLogger;

    /**
     * Creates the shared instance on first use; the public constructor can still create separate
     * instances.
     */
    public static LocaleHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LocaleHelper();
        }
        return mInstance;
    }

    public LocaleHelper() {
        // The logger is static, so each construction reassigns it for every instance.
        mLogger = Logger.getLogger(LocaleHelper.class);

        mCurrentTranslations = new HashMap<>();
    }

    public Context onAttach(Context context) {
        // Passing null makes setLocale resolve the language from cache or preferences; the
        // returned context may differ from the one given.
        return this.setLocale(context, null);
    }

    /**
     * May return null when the site default language cannot be loaded from the database.
     */
    public EezyLocal getLanguage(Context context) {
        return this.getPersistedData(context, Locale.getDefault());
    }

    public Context setLocale(Context context, EezyLocal eezyLocal) {
        // With no language given, the resolved one is used; if nothing resolves, the context comes
        // back unchanged and no preference is written.
        if (eezyLocal == null) {
            eezyLocal = this.getPersistedData(context, Locale.getDefault());
            if (eezyLocal == null) {
                return context;
            }
        }
        // persist ignores id -1, the marker for a language built from the device locale, so that
        // language is never stored.
        this.persist(context, eezyLocal.getId());

        if (mCurrentLocale == null) {
            mCurrentLocale = eezyLocal;
        }

        // updating locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, eezyLocal);
        }

        return updateResourcesLegacy(context, eezyLocal);
    }

    /**
     * Resolution order: cached locale, then the language this user saved, then the site default,
     * and only when no site default exists, the given device locale. The result may be null, and
     * null is not cached, so the next call retries.
     */
    public EezyLocal getPersistedData(Context context, Locale defaultLocale) {
        if (mCurrentLocale != null) {
            return mCurrentLocale;
        }
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        EezyLocal eezyLocal = null;

        if (SessionApplication.getInstance().getUserLocal() != null) {
            // -1 means this user never saved a choice, so the site or device language is used
            // instead.
            long idUserLocal = preference.getLong(SELECTED_LOCAL + SessionApplication.getInstance().getUserLocal().getId(), -1);
            if (idUserLocal != -1) {
                // local is selected by user
                eezyLocal = SessionApplication.getInstance().getUserEezyLocal();
                // Reuses the session's copy when its id matches. If findById throws, eezyLocal
                // keeps the session value, which may be null or a locale with another id.
                if (eezyLocal == null || eezyLocal.getId() != idUserLocal) {
                    // search for locale in db
                    try {
                        eezyLocal = EezyLocalDAO.getInstance().findById(idUserLocal);
                    } catch (DatabaseException e) {
                        // nothing to do
                    }
                    if (eezyLocal != null) {
                        SessionApplication.getInstance().setUserEezyLocal(eezyLocal);
                    }
                }
                mCurrentLocale = eezyLocal;
                return mCurrentLocale;
            }
        }

        if (SessionApplication.getInstance().getSite() == null ||
                SessionApplication.getInstance().getSite().getDefaultLocal() == null) {
            // Device-derived language gets id -1. Example: device fr-FR gives language "fr" and,
            // on Lollipop and later, lcdi "fr-FR".
            mCurrentLocale = new EezyLocal(defaultLocale.getLanguage(), -1L);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mCurrentLocale.setLcdi(defaultLocale.toLanguageTag());

            return mCurrentLocale;
        }

        long idDefaultLocal = SessionApplication.getInstance().getSite().getDefaultLocal().getId();

        eezyLocal = SessionApplication.getInstance().getSiteEezyLocal();
        // Same reuse-or-load step as for the user's language, but against the session's site
        // language.
        if (eezyLocal == null || eezyLocal.getId() != idDefaultLocal) {
            // search for locale in db
            try {
                eezyLocal = EezyLocalDAO.getInstance().findById(idDefaultLocal);
            } catch (DatabaseException e) {
                // nothing to do
            }
            if (eezyLocal != null) {
                SessionApplication.getInstance().setSiteEezyLocal(eezyLocal);
            }
        }

        mCurrentLocale = eezyLocal;

        return mCurrentLocale;
    }

    /**
     * Writes only for a real id (not -1) while a user local exists. The key holds the user id, so
     * each user keeps their own choice. apply() writes asynchronously.
     */
    private void persist(Context context, Long idLang) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        if (idLang != -1 && SessionApplication.getInstance().getUserLocal() != null) {
            editor.putLong(SELECTED_LOCAL + SessionApplication.getInstance().getUserLocal().getId(), idLang);
            editor.apply();
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResources(Context context, EezyLocal eezyLocal) {
        // Locale.setDefault changes later Locale.getDefault results, including the fallback in
        // getLocaleFromSelectedCountry and the device default passed to getPersistedData.
        Locale locale = getLocaleFromSelectedCountry(eezyLocal);
        Locale.setDefault(locale);

        // The configuration object comes from the context's resources and is changed directly
        // before the derived context is built from it.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLegacy(Context context, EezyLocal eezyLocal) {
        Locale locale = getLocaleFromSelectedCountry(eezyLocal);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Sets layout direction from the locale so right-to-left languages mirror the layout
            // on versions that support it.
            configuration.setLayoutDirection(locale);
        }

        // Changes the shared Resources, so every holder of these Resources sees the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    /**
     * Needs mCurrentLocale to be resolved first, because getLocaleFromSelectedCountry dereferences
     * its argument.
     */
    public Locale getLocale() {
        return getLocaleFromSelectedCountry(mCurrentLocale);
    }

    /**
     * Traced cases: lcdi "fr-BE" gives Locale("fr","BE"), using only the first two "-" parts; lcdi
     * "fr" without country gives Locale("fr"); lcdi "fr" with country iso "CA" gives
     * Locale("fr","CA") if "fr" is in BuildConfig.TRANSLATION_ARRAY, else Locale(langCode,"CA");
     * null lcdi gives langCode plus country when both exist, else the current default.
     */
    public Locale getLocaleFromSelectedCountry(EezyLocal eezyLocal) {
        return eezyLocal.getLcdi() != null ? (eezyLocal.getLcdi().split("-").length > 1 ? new Locale(eezyLocal.getLcdi().split("-")[0], eezyLocal.getLcdi().split("-")[1]) : eezyLocal.getCountry() == null ? new Locale(eezyLocal.getLcdi()) : Arrays.asList(BuildConfig.TRANSLATION_ARRAY).contains(eezyLocal.getLcdi()) ? new Locale(eezyLocal.getLcdi(), eezyLocal.getCountry().getIso()) : new Locale(eezyLocal.getLangCode(), eezyLocal.getCountry().getIso())) : eezyLocal.getLangCode() != null && eezyLocal.getCountry() != null ? new Locale(eezyLocal.getLangCode(), eezyLocal.getCountry().getIso()) : Locale.getDefault();
    }

    /**
     * Uses only the language code, not the country, and needs getLanguage to return non-null.
     */
    public String getLocaleStringResource(int resId, Context context) {
        String result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Copies the configuration, so the temporary context leaves the app's resources
            // untouched.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(this.getLanguage(context).getLangCode()));
            result = context.createConfigurationContext(configuration).getText(resId).toString();
        } else {
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(this.getLanguage(context).getLangCode());
            // Before JELLY_BEAN_MR1 the shared configuration is changed and left in that language
            // after the call.
            resources.updateConfiguration(conf, null);
            result = resources.getString(resId);
        }

        return result;
    }

    public String getTrad(Long entityId, EnumParamTranslateEntityName entityName, EnumParamTranslateFieldName fieldName, String defaultLabel) {
        // Entity name, id and field name together form one cache key per translated field.
        String key = entityName.name() + "_" + entityId + "_" + fieldName.name();
        String result = mCurrentTranslations.get(key);
        if (result != null) {
            return result;
        }

        // Before any language is resolved, returns the default without caching, so a later call
        // after resolution still queries.
        if (mCurrentLocale == null) {
            return defaultLabel;
        }

        List<ParamsTrad> trads;

        // search translation in current language
        try {
            trads = ParamsTradDAO.getInstance().findParamByEntityNameFieldAndLang(entityName, fieldName, entityId, mCurrentLocale.getId());

            // if no trad found, search in site language
            if ((trads == null || trads.isEmpty())) {
                EezyLocal siteLang = null;
                if (SessionApplication.getInstance().getSite() != null && SessionApplication.getInstance().getSite().getDefaultLocal() != null) {
                    siteLang = SessionApplication.getInstance().getSite().getDefaultLocal();
                }
                if (siteLang != null) {
                    trads = ParamsTradDAO.getInstance().findParamByEntityNameFieldAndLang(entityName, fieldName, entityId, siteLang.getId());
                }
            }
        } catch (DatabaseException e) {
            mLogger.error("error during search trad or local", e);
            // On a database error, returns the default uncached, so the lookup is tried again next
            // time.
            return defaultLabel;
        }

        if (trads != null && !trads.isEmpty()) {
            // Only the first matching row is used when several exist.
            defaultLabel = trads.get(0).getLabel();
        }

        // Defaults are cached too, so a translation added later is not seen until invalidateCache.
        mCurrentTranslations.put(key, defaultLabel);

        return defaultLabel;
    }

    public String getTrad(TypeControl typeControl, AvailableTemperatureUnmeasurementReasonBean unmeasurementReason) {
        // Maps the reason key to a field of the same constant name; valueOf throws
        // IllegalArgumentException if no field matches.
        return this.getTrad(typeControl.getId(), EnumParamTranslateEntityName.TYPE_CONTROL, EnumParamTranslateFieldName.valueOf(unmeasurementReason.getUnmeasurmentReasonKey().name()), unmeasurementReason.getUnmeasurementReasonValue());
    }

    public String getTrad(TypeControl typeControl, EnumParamTranslateFieldName field) {
        return this.getTrad(typeControl, field, null);
    }

    public String getTrad(TypeControl typeControl, EnumParamTranslateFieldName field, String tradValue) {
        // A default from the entity is derived only when the caller gave none; fields not listed
        // here keep a null default.
        if (tradValue == null) {
            if (field.compareTo(EnumParamTranslateFieldName.NAME) == 0) {
                tradValue = typeControl.getName();
            } else if (field.compareTo(EnumParamTranslateFieldName.DESCRIPTION) == 0) {
                tradValue = typeControl.getDescription();
            } else if (field.compareTo(EnumParamTranslateFieldName.SUBTITLE) == 0) {
                tradValue = typeControl.getSubtitle();
            } else if (field.compareTo(EnumParamTranslateFieldName.PRINTABLE_NAME) == 0) {
                tradValue = typeControl.getPrintableName();
            }
        }
        return this.getTrad(typeControl.getId(), EnumParamTranslateEntityName.TYPE_CONTROL, field, tradValue);
    }

    public String getTrad(TypeRecord typeRecord, EnumParamTranslateFieldName field) {
        return this.getTrad(typeRecord, field, null);
    }

    public String getTrad(TypeRecord typeRecord, EnumParamTranslateFieldName field, String tradValue) {
        // A non-empty display name switches the lookup to DISPLAY_NAME while the default stays the
        // plain name. Example: name "Fridge", display name "Cold room" gives key
        // "TYPE_RECORD_id_DISPLAY_NAME" with default "Fridge".
        if (field.compareTo(EnumParamTranslateFieldName.NAME) == 0 || field.compareTo(EnumParamTranslateFieldName.DISPLAY_NAME) == 0) {
            if (typeRecord.getDisplayName() != null && !typeRecord.getDisplayName().isEmpty()) {
                field = EnumParamTranslateFieldName.DISPLAY_NAME;
            }
            if (tradValue == null) {
                tradValue = typeRecord.getName();
            }
        } else if (field.compareTo(EnumParamTranslateFieldName.DESCRIPTION) == 0 && tradValue == null) {
            tradValue = typeRecord.getDescription();
        } else if (field.compareTo(EnumParamTranslateFieldName.NC_MESSAGE) == 0 && tradValue == null) {
            tradValue = typeRecord.getNcMessage();
        }
        return this.getTrad(typeRecord.getId(), EnumParamTranslateEntityName.TYPE_RECORD, field, tradValue);
    }

    public String getTrad(TypeRecordViewBean typeRecord, EnumParamTranslateFieldName field, String tradValue) {
        // Same NAME/DISPLAY_NAME switch as the TypeRecord overload. Other fields pass the caller's
        // value through, since no default is derived from the bean for them.
        if (field.compareTo(EnumParamTranslateFieldName.NAME) == 0 || field.compareTo(EnumParamTranslateFieldName.DISPLAY_NAME) == 0) {
            if (typeRecord.getDisplayName() != null && !typeRecord.getDisplayName().isEmpty()) {
                field = EnumParamTranslateFieldName.DISPLAY_NAME;
            }
            if (tradValue == null) {
                tradValue = typeRecord.getName();
            }
        }
        return this.getTrad(typeRecord.getId(), EnumParamTranslateEntityName.TYPE_RECORD, field, tradValue);
    }


    public String getTrad(Processus processus, EnumParamTranslateFieldName field) {
        return this.getTrad(processus, field, null);
    }

    public String getTrad(Processus processus, EnumParamTranslateFieldName field, String tradValue) {
        // Only LABEL gets a default from the entity; other fields keep the caller's value.
        if (tradValue == null && field.compareTo(EnumParamTranslateFieldName.LABEL) == 0) {
            tradValue = processus.getLabel();
        }
        return this.getTrad(processus.getId(), EnumParamTranslateEntityName.PROCESSUS, field, tradValue);
    }

    public String getTrad(Filter filter, EnumParamTranslateFieldName field) {
        return this.getTrad(filter, field, null);
    }

    public String getTrad(Filter filter, EnumParamTranslateFieldName field, String tradValue) {
        // LABEL and DESCRIPTION defaults come from the filter; other fields use the caller's
        // value.
        if (tradValue == null) {
            if (field.compareTo(EnumParamTranslateFieldName.LABEL) == 0) {
                tradValue = filter.getLabel();
            } else if (field.compareTo(EnumParamTranslateFieldName.DESCRIPTION) == 0) {
                tradValue = filter.getDescription();
            }
        }

        return this.getTrad(filter.getId(), EnumParamTranslateEntityName.FILTER, field, tradValue);
    }

    public String getTrad(FilterList filterList, EnumParamTranslateFieldName field) {
        return this.getTrad(filterList, field, null);
    }

    public String getTrad(FilterList filterList, EnumParamTranslateFieldName field, String tradValue) {
        // Same default rules as for Filter, under the FILTER_LIST entity name.
        if (tradValue == null) {
            if (field.compareTo(EnumParamTranslateFieldName.LABEL) == 0) {
                tradValue = filterList.getLabel();
            } else if (field.compareTo(EnumParamTranslateFieldName.DESCRIPTION) == 0) {
                tradValue = filterList.getDescription();
            }
        }

        return this.getTrad(filterList.getId(), EnumParamTranslateEntityName.FILTER_LIST, field, tradValue);
    }

    public String getTrad(ActionCorrective actionCorrective, EnumParamTranslateFieldName field) {
        return this.getTrad(actionCorrective, field, null);
    }

    public String getTrad(ActionCorrective actionCorrective, EnumParamTranslateFieldName field, String tradValue) {
        // Only LABEL gets a default from the corrective action.
        if (tradValue == null && field.compareTo(EnumParamTranslateFieldName.LABEL) == 0) {
            tradValue = actionCorrective.getLabel();
        }
        return this.getTrad(actionCorrective.getId(), EnumParamTranslateEntityName.ACTION_CORRECTIVE, field, tradValue);
    }

    public String getTrad(AnomalyReason anomalyReason, EnumParamTranslateFieldName field) {
        return this.getTrad(anomalyReason, field, null);
    }

    public String getTrad(AnomalyReason anomalyReason, EnumParamTranslateFieldName field, String tradValue) {
        // LABEL and DESCRIPTION defaults come from the anomaly reason.
        if (tradValue == null) {
            if (field.compareTo(EnumParamTranslateFieldName.LABEL) == 0) {
                tradValue = anomalyReason.getLabel();
            } else if (field.compareTo(EnumParamTranslateFieldName.DESCRIPTION) == 0) {
                tradValue = anomalyReason.getDescription();
            }
        }

        return this.getTrad(anomalyReason.getId(), EnumParamTranslateEntityName.ANOMALY_REASON, field, tradValue);
    }

    public String getTrad(Frequence frequence, EnumParamTranslateFieldName field) {
        return this.getTrad(frequence, field, null);
    }

    public String getTrad(Frequence frequence, EnumParamTranslateFieldName field, String tradValue) {
        if (tradValue == null) {
            if (field.compareTo(EnumParamTranslateFieldName.LABEL) == 0) {
                tradValue = frequence.getLabel();
            } else if (field.compareTo(EnumParamTranslateFieldName.DESCRIPTION) == 0) {
                tradValue = frequence.getDescription();
            }
        }

        // The cast lets the id box to Long for the core overload's parameter.
        return this.getTrad((long) frequence.getId(), EnumParamTranslateEntityName.FREQUENCE, field, tradValue);
    }

    public String getTrad(TypeWidgetViewBean typeWidget, EnumParamTranslateFieldName field, String tradValue) {
        // No default is derived from the widget bean; the caller's value is the only fallback.
        return this.getTrad(typeWidget.getId(), EnumParamTranslateEntityName.TYPE_WIDGET, field, tradValue);
    }

    public String getTrad(AbstractViewAuditedDataComponentBean component, EnumParamTranslateFieldName field) {
        String tradValue = null;
        // Only frequency components are looked up in the database. Fields other than LABEL and
        // DESCRIPTION are looked up as LABEL, with the label as default.
        if (component instanceof FrequenceViewBean) {
            EnumParamTranslateFieldName newField = field;
            String defaultValue = null;
            if (EnumParamTranslateFieldName.LABEL.compareTo(field) == 0) {
                defaultValue = component.getLabel();
            } else if (EnumParamTranslateFieldName.DESCRIPTION.compareTo(field) == 0) {
                defaultValue = component.getDescription();
            } else {
                newField = EnumParamTranslateFieldName.LABEL;
                defaultValue = component.getLabel();
            }
            tradValue = this.getTrad((long) component.getId(), EnumParamTranslateEntityName.FREQUENCE, newField, defaultValue);
        } else {
            // Other components return their own label or description untranslated, with
            // DESCRIPTION picking the description and any other field the label.
            if (EnumParamTranslateFieldName.DESCRIPTION.compareTo(field) == 0) {
                tradValue = component.getDescription();
            } else {
                tradValue = component.getLabel();
            }
        }

        return tradValue;
    }

    public String getTrad(AbstractAuditedDataComponentEntity component, EnumParamTranslateFieldName field) {
        String tradValue = null;
        // Same rules as the view-bean overload, applied to entity components, with Frequence as
        // the only translated type.
        if (component instanceof Frequence) {
            EnumParamTranslateFieldName newField = field;
            String defaultValue = null;
            if (EnumParamTranslateFieldName.LABEL.compareTo(field) == 0) {
                defaultValue = component.getLabel();
            } else if (EnumParamTranslateFieldName.DESCRIPTION.compareTo(field) == 0) {
                defaultValue = component.getDescription();
            } else {
                newField = EnumParamTranslateFieldName.LABEL;
                defaultValue = component.getLabel();
            }
            tradValue = this.getTrad((long) component.getId(), EnumParamTranslateEntityName.FREQUENCE, newField, defaultValue);
        } else {
            if (EnumParamTranslateFieldName.DESCRIPTION.compareTo(field) == 0) {
                tradValue = component.getDescription();
            } else {
                tradValue = component.getLabel();
            }
        }

        return tradValue;
    }

    public void setHeaderFlagImage(ImageView flagImageView, Context context, EezyFlag eezyFlag) {
        // Without a given flag, the current language's country flag is used. If that cannot be
        // resolved, the image view is left unchanged.
        if (eezyFlag == null) {
            EezyLocal eezyLocal = this.getPersistedData(context, Locale.getDefault());
            if (eezyLocal != null && eezyLocal.getCountry() != null) {
                eezyFlag = eezyLocal.getCountry().getFlag();
            }
        }
        if (eezyFlag != null) {
            File fileToFlag = FileHelper.getFlag(eezyFlag.getName(), eezyFlag.isInInternalApp());
            // Loads only when the flag file is present on disk; otherwise the view keeps its
            // current image.
            if (fileToFlag.exists()) {
                ImageLoaderHelper.getInstance().loadImage(context, flagImageView, fileToFlag.getAbsolutePath(), eezyFlag.getHash());
            }
        }
    }

    /**
     * Clears both caches, so the next getPersistedData resolves the language again and labels are
     * queried afresh.
     */
    public void invalidateCache() {
        mCurrentLocale = null;
        mCurrentTranslations.clear();
    }
}
