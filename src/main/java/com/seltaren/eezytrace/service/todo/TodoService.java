package com.seltaren.eezytrace.service.todo;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.helper.CalendarHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ensemble de service donnant acces aux todos
 */
@Deprecated
public class TodoService {

    /**
     * Pairs a cache hash with the tags it was derived from, so callers can both look up a result
     * and register one.
     */
    public static class TagHash {

        private String hash;

        private Set<String> tags;

        public Set<String> getTags() {
            return tags;
        }

        public void setTags(Set<String> aTags) {
            this.tags = aTags;
        }

        public String getHash() {
            return this.hash;
        }

        public void setHash(String aHash) {
            this.hash = aHash;
        }
    }





    private static final Map<String, Object> CACHE = new HashMap<String, Object>();

    /**
     * Reverse index from a tag to each hash whose result depends on it.
     */
    private static final Map<String, Set<String>> CACHE_TAGS = new HashMap<String, Set<String>>();

    /**
     * Tags recorded for each hash, so a cache hit can pass its dependencies on to an enclosing
     * result.
     */
    private static final Map<String, Set<String>> CACHE_HASH_TAGS = new HashMap<String, Set<String>>();

    private static TodoService mTodoService;

    private static Date mCurrentDay;

    private static WorkCalendar mWorkCalendar;

    /**
     * Loads the work calendar and its start date from the session; mCurrentDay feeds every tag set
     * built afterwards.
     */
    private TodoService() throws PlatformException {
        mWorkCalendar = CalendarHelper.getWorkCalendarFromSession();
        Date startDate = CalendarHelper.getStartDateFromSession(mWorkCalendar);
        mCurrentDay = startDate;
    }

    /**
     * Obtention de l'instance unique de service TodoService via une fonction
     * statique
     *
     * @return TodoService
     */
    public static TodoService getInstance() throws PlatformException {
        if (null == mTodoService) {
            mTodoService = new TodoService();
        }

        return mTodoService;
    }

    /**
     * Empties all three maps and reloads the work calendar and current day, so later keys use the
     * refreshed day.
     */
    public static void invalidateAll() throws PlatformException {
        synchronized (CACHE) {
            CACHE.clear();
            CACHE_TAGS.clear();
            CACHE_HASH_TAGS.clear();

            WorkCalendar workCalendar = CalendarHelper.getWorkCalendarFromSession();
            mWorkCalendar = workCalendar;
            Date startDate = CalendarHelper.getStartDateFromSession(workCalendar);
            mCurrentDay = startDate;

        }

    }

    /**
     * Removes each hash listed for the tag from the result map and the hash-to-tags map, then
     * drops the tag itself. Other tags that listed the same hashes still hold them in CACHE_TAGS;
     * removing an absent hash later does nothing.
     */
    public static void invalidateTag(String aTag) {
        synchronized (CACHE) {
            if (CACHE_TAGS.containsKey(aTag)) {
                for (String lHash : CACHE_TAGS.get(aTag)) {
                    CACHE.remove(lHash);
                    CACHE_HASH_TAGS.remove(lHash);
                }
                CACHE_TAGS.remove(aTag);
            }

        }

    }

    private static boolean hasInCache(String aHash) {

        synchronized (CACHE) {
            return CACHE.containsKey(aHash);
        }

    }

    private static Object getFromCache(String aHash) {
        synchronized (CACHE) {
            return CACHE.get(aHash);
        }
    }

    /**
     * Records the result and its tags, then adds the hash to each tag's set, creating that set the
     * first time a tag is seen.
     */
    private static void putInCache(String aHash, Object aResult, Set<String> aTags) {
        synchronized (CACHE) {
            CACHE.put(aHash, aResult);
            CACHE_HASH_TAGS.put(aHash, aTags);
            for (String lTag : aTags) {
                Set<String> lTagHashList;
                if (CACHE_TAGS.containsKey(lTag)) {
                    lTagHashList = CACHE_TAGS.get(lTag);
                } else {
                    lTagHashList = new HashSet<String>();
                    CACHE_TAGS.put(lTag, lTagHashList);
                }
                lTagHashList.add(aHash);

            }

        }
    }




    private static TagHash getHashRemainingTodoEvent(Processus aProcessus,
                                                     Profile aProfile) {
        String lSignature = "getRemainingTodoEvent";
        Set<String> lTags = HashHelper.computeTags(aProcessus,
                SessionApplication.getInstance().getSection(), aProfile, mCurrentDay);
        String lHashSignature = HashHelper.hashSignature(lSignature, lTags);
        TagHash lTagHash = new TagHash();
        lTagHash.setHash(lHashSignature);
        lTagHash.setTags(lTags);

        return lTagHash;
    }

    public static void invalidateRemainingTodoEvent(TodoEvent aTodoEvent,
                                                    Processus aProcessus, Profile aProfile) {

        // Updates the cached per-frequency map in place instead of dropping it; nothing happens
        // when no map is cached.
        Map<String, FrequenceTodoBean> lMap = (Map<String, FrequenceTodoBean>) getFromCache(
                getHashRemainingTodoEvent(aProcessus, aProfile)
                        .getHash());

        if (null != lMap) {

            FrequenceTodoBean lFrequenceTodoBean = lMap.get(aTodoEvent.getFrequence().getId());

            if (null != lFrequenceTodoBean && !lFrequenceTodoBean.getTodoEventBeans().isEmpty()) {
                // The rebuilt bean equals the cached one when their ids match, which is how the
                // entry to update or remove is found.
                TodoEventBean lTodoEventBean = new TodoEventBean(aTodoEvent);
                // A positive remaining count overwrites the cached bean's count; zero or less
                // removes the bean from its frequency list.
                if (lTodoEventBean.getRemaining() > 0) {
                    lFrequenceTodoBean.getTodoEventBeans().get(lFrequenceTodoBean.getTodoEventBeans().indexOf(lTodoEventBean)).setRemaining(lTodoEventBean.getRemaining());
                } else {
                    lFrequenceTodoBean.getTodoEventBeans().remove(lTodoEventBean);
                }
            }

            // Once a frequency has no beans left, its entry is dropped from the map.
            if (null != lFrequenceTodoBean && null != lFrequenceTodoBean.getTodoEventBeans() && lFrequenceTodoBean.getTodoEventBeans().isEmpty()) {
                lMap.remove(aTodoEvent.getFrequence().getId());

            }
        }

    }


    /**
     * Caches each event's own count under tags computed from the event and adds those tags to
     * aTabTags, so the caller's total is invalidated whenever any contributing event is. The count
     * never goes below zero: 5 expected and 3 done gives 2, while 3 expected and 5 done gives 0.
     */
    private long countTodoEventResult(TodoEvent aTodoEvent, Set<String> aTabTags) {

        Set<String> lTagsTodoEventResult = HashHelper.computeTags(aTodoEvent);
        String lSig4 = HashHelper.hashSignature("long countTodoEventResult", lTagsTodoEventResult);

        long result;
        if (hasInCache(lSig4)) {
            aTabTags.addAll(CACHE_HASH_TAGS.get(lSig4));
            result = (Long) getFromCache(lSig4);
        } else {
            result = 0;
            if (aTodoEvent.getTodoExpected() > aTodoEvent.getTodoDone()) {
                result += aTodoEvent.getTodoExpected() - aTodoEvent.getTodoDone();
            }
            aTabTags.addAll(lTagsTodoEventResult);
            putInCache(lSig4, result, lTagsTodoEventResult);

        }
        return result;
    }

    public long countRemainingTodoListFromFrequence(
    /**
     * Repere donnees : typeRecord
     */
            TypeRecord aTypeRecord,
    /**
     * Repere donnees : profiles
     */
            List<Profile> aProfiles,
    /**
     * Repere donnees : section
     */
            Section aSection,
    /**
     * Repere donnees : frequence
     */
            Frequence aFrequence, EnumCodeTypeTodo aEnumCodeTypeTodo) throws PlatformException {
        String lSig, lSig2;
        String lHash2 = null;
        Set<String> lTabTags = HashHelper.computeTags(aTypeRecord, aSection, aProfiles, mCurrentDay,
                aFrequence);

        // Only the surface and zone types are cached, each under its own signature; for any other
        // type lHash2 stays null and the count is recomputed on every call.
        if (aEnumCodeTypeTodo.compareTo(EnumCodeTypeTodo.TODO_SURFACE) == 0) {
            lSig = "countRemainingTodoListFromFrequence";
            lHash2 = HashHelper.hashSignature(lSig, lTabTags);
            long result;
            if (hasInCache(lHash2)) {
                result = (Long) getFromCache(lHash2);

                return result;
            }

        } else if (aEnumCodeTypeTodo.compareTo(EnumCodeTypeTodo.TODO_ZONE) == 0) {
            lSig2 = "countRemainingTodoListFromZone";
            lHash2 = HashHelper.hashSignature(lSig2, lTabTags);
            if (hasInCache(lHash2)) {
                return (Long) getFromCache(lHash2);

            }
        }

        Long result = 0L;
        for (TodoEvent lTodoEvent : TodoEventDAO.getInstance().findByTypeRecordAndFrequence(
                aTypeRecord, aFrequence, aProfiles, aSection, TimeHelper.getCurrentLocalDate(),
                aEnumCodeTypeTodo)) {
            // lTabTags grows with each event's tags, so the stored total is also tagged with every
            // event it counted.
            result += countTodoEventResult(lTodoEvent, lTabTags);
        }

        if (lHash2 != null) {
            putInCache(lHash2, result, lTabTags);
        }

        return result;

    }

    public long countRemainingTodoByTypeRecord(
    /**
     * Repere donnees : typeRecord
     */
            TypeRecord aTypeRecord,
    /**
     * Repere donnees : profiles
     */
            List<Profile> aProfiles,
    /**
     * Repere donnees : section
     */
            Section aSection) throws PlatformException {
        String lSig;
        Set<String> lTabTags;
        String lHash2;
        lTabTags = HashHelper.computeTags(aTypeRecord, aSection, aProfiles, mCurrentDay);
        lSig = "countRemainingTodoByTypeRecord";
        lHash2 = HashHelper.hashSignature(lSig, lTabTags);
        if (hasInCache(lHash2)) {
            return (Long) getFromCache(lHash2);
        }

        Long result = 0L;
        for (TodoEvent lTodoEvent : TodoEventDAO.getInstance().findByTypeRecordAndFrequence(
                aTypeRecord, null, aProfiles, aSection, TimeHelper.getCurrentLocalDate(),
                EnumCodeTypeTodo.TODO_TYPE_RECORD)) {
            result += countTodoEventResult(lTodoEvent, lTabTags);
        }
        putInCache(lHash2, result, lTabTags);

        return result;

    }

}
