/*
 * Keeps running cash totals for a counting control. The view selects an element that has a target
 * value, and the numeric pad enters how many were counted. The presenter adds target value times
 * count to the notes total for elements tagged NOTES, or to the coins total otherwise. Each
 * element's count is held in its max tolerance and mirrored in resultElements, keyed by server id.
 * loadItemsOnScrollAsyncTask restores counts and totals from a stored JSON text response, and
 * getUpdateResponses writes them back. takeView must be called first, because it creates
 * resultElements and sets the view that the other methods use.
 */
package com.seltaren.eezytrace.mvp.presenter;

import android.content.Context;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.fragment.control.CashResponseBean;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.mvp.contract.ICashBalancingContract;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public class CashBalancingPresenter extends AbstractPresenter implements ICashBalancingContract.ICashBalancingPresenter {


    /**
     * Map key under which getUpdateResponses stores the entered number in the NUMERIC response;
     * the element itself goes under "element".
     */
    public static final String NUMERIC = "NUMERIC";
    /**
     * Format pattern passed, together with 2, to FormaterHelper for each of the three totals shown
     * by the view.
     */
    private final String PATTERN = "#.##";
    private ICashBalancingContract.ICashBalancingView mBalancingView;
    private List<Element> mListElements;
    /**
     * Running sums of target value times count: notes for NOTES-tagged elements, coins for all
     * others, including elements with a null tag. Both are clamped at 0 after every change.
     */
    private  Double notes = 0.00;
    private  Double coins = 0.00 ;
    /**
     * Maps server id to entered count. It is created anew in takeView, filled by the load and by
     * pad entries, has an element's entry removed on erase, and is serialized as the result
     * elements.
     */
    private Map<Long, Double > resultElements ;
    /**
     * The element the numeric pad edits, set through setCurentElement. If it is null or has no
     * target value, pad input only resets the pad.
     */
    private Element mCurrentElement;




    @Inject
    public CashBalancingPresenter() {
    }

    @Override
    public void takeView(ICashBalancingContract.ICashBalancingView iCashBalancingView) {
        this.mBalancingView = iCashBalancingView;
        // A fresh map is made for each attached view. Notes and coins are not reset here, so the
        // displayed totals are whatever the fields already hold.
        resultElements = new HashMap<>();

        mBalancingView.setResultTextWithState(FormaterHelper.getNumberToString(notes,2, PATTERN), FormaterHelper.getNumberToString(coins,2,PATTERN), FormaterHelper.getNumberToString(notes+coins,2, PATTERN));
        start();
    }

    @Override
    protected void start() {

    }

    @Override
    public void dropView() {
        // After this, any method that reaches the view needs takeView to be called again.
        this.mBalancingView = null;
    }


    @Override
    public void loadItemsOnScrollAsyncTask(Long supplierId) {
    }

    @Override
    public List<Element> loadItemsOnScrollAsyncTask() throws DatabaseException {

        ControlViewBean settings = mBalancingView.getControlViewBean();
       // Elements come from the DAO for the control's element list. This same list is later
       // edited, sorted in place and returned.
       mListElements = ElementDAO.getInstance().findByElementList(settings.getElementList());


        // State is restored only when the control already has responses. Otherwise every count
        // stays as loaded and the totals are unchanged.
        if (settings.getResponses() != null && !settings.getResponses().isEmpty())
        {

            try {

                String  value = (String) ControlHelper.getResponse(mBalancingView.getControlViewBean(), EnumTypeResponse.TEXT);
                if (value != null) {

                    // The stored TEXT response is the JSON that getUpdateResponses writes. If
                    // parsing fails, the IOException handler shows the message, and the list is
                    // still sorted and returned.
                    CashResponseBean result = new ObjectMapper().readValue(value, CashResponseBean.class);
                    if (result != null) {
                        this.coins = result.getCoins();
                        this.notes = result.getNotes();

                        mBalancingView.setResultTextWithState(FormaterHelper.getNumberToString(this.notes,2, PATTERN), FormaterHelper.getNumberToString(coins,2,PATTERN), FormaterHelper.getNumberToString(this.notes+coins,2, PATTERN));

                        if (result.getResultElements() != null && !result.getResultElements().isEmpty())
                        {
                           // For each saved server id, the first element with the same server id
                           // gets the saved count back and is re-entered into resultElements.
                           // Saved ids with no matching element are dropped.
                           for (Long idServeur: result.getResultElements().keySet())
                           {
                               for (Element element : mListElements){
                                   if (element.getIdOnServer().compareTo(idServeur) == 0 )
                                   {
                                       element.setMaxTolerance(result.getResultElements().get(idServeur));
                                       resultElements.put(element.getIdOnServer(), element.getMaxTolerance()!=null ?element.getMaxTolerance() : 0 );
                                       break;
                                   }
                               }
                           }

                        }
                    }

                }

            } catch (IOException e1) {
                mBalancingView.showError(e1.getMessage());
            } catch (PlatformException e) {
                mBalancingView.showError(e);
            }
        }
        // Ascending by target value; elements without a target value come first
        Collections.sort(mListElements, new Comparator<Element>() {
            public int compare(Element obj1, Element obj2) {
                int rc=0;
                // Two elements that both lack a target value compare as equal (0), and a null
                // element counts as having no target value.
                if((obj1!=null&&obj1.getTargetValue()!=null)||(obj2!=null&&obj2.getTargetValue()!=null)) {
                    if((obj1!=null&&obj1.getTargetValue()!=null)){
                        if((obj2!=null&&obj2.getTargetValue()!=null)) {
                            // Example: target values 5 and 10 give -1, so 5 sorts first.
                            rc = obj1.getTargetValue() < obj2.getTargetValue() ? -1 : obj1.getTargetValue() > obj2.getTargetValue()? 1 : 0;
                        } else
                            rc=1;
                    } else
                        rc=-1;
                }
                return rc;
            }
        });

        return mListElements;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        return null;
    }



    @Override
    public void numericPadOnitemClick(String numericValue) {
        if (mCurrentElement != null && mCurrentElement.getTargetValue() != null) {
            if ("NOTES".equals(mCurrentElement.getTag())) {
                // Replaces the element's previous contribution with the new one. With target 20,
                // old count 3 and new entry 5, notes grows by 20*5 - 20*3 = 40. If numericValue
                // does not parse as a double, Double.parseDouble throws NumberFormatException
                // before any total changes.
                notes = notes + ((mCurrentElement.getTargetValue() * Double.parseDouble(numericValue)) - (mCurrentElement.getTargetValue() * (mCurrentElement.getMaxTolerance() != null ? mCurrentElement.getMaxTolerance() : 0)));
                // A result below 0 is clamped to 0, so the total never goes negative.
                notes = notes < 0 ? 0 : notes;
            } else {
                coins = coins + ((mCurrentElement.getTargetValue() * Double.parseDouble(numericValue)) - (mCurrentElement.getTargetValue() * (mCurrentElement.getMaxTolerance() != null ? mCurrentElement.getMaxTolerance() : 0)));
                coins = coins < 0 ? 0 : coins;

            }
            mBalancingView.setResultTextWithState(FormaterHelper.getNumberToString(notes,2, PATTERN), FormaterHelper.getNumberToString(coins,2,PATTERN), FormaterHelper.getNumberToString(notes+coins,2, PATTERN));
            // The new count is stored on the element and in resultElements before updateControl
            // runs, so the map already holds it at that point.
            updateListview(Double.parseDouble(numericValue), true);
            try {
                mBalancingView.updateControl(true, Double.parseDouble(numericValue));
            } catch (PlatformException e) {
                mBalancingView.showError(e);
            }
        } else {
            // Without a current element that has a target value, the totals stay as they are and
            // only the pad is reset.
            mBalancingView.initPad();
        }
    }

    @Override
    public void numericPadOnEraseClick() {

        // Unlike pad entry, erasing does nothing at all when there is no current element with a
        // target value.
        if (mCurrentElement != null && mCurrentElement.getTargetValue() != null) {
            if ("NOTES".equals(mCurrentElement.getTag())) {
                // Removes the element's whole contribution. For example, target 2 with count 4
                // takes 8 off, so coins of 10 become 2; a result below 0 becomes 0.
                notes = notes - (mCurrentElement.getTargetValue() * (mCurrentElement.getMaxTolerance() != null ? mCurrentElement.getMaxTolerance() : 0));
                if (notes < 0) {
                    notes = 0.00;
                }

            } else
            {
                coins = coins - (mCurrentElement.getTargetValue() * (mCurrentElement.getMaxTolerance() != null ? mCurrentElement.getMaxTolerance() : 0));
                if (coins < 0) {
                    coins = 0.00;
                }
            }
            // The erased count leaves the counts kept with the totals.
            resultElements.remove(mCurrentElement.getIdOnServer());
            mBalancingView.setResultTextWithState(FormaterHelper.getNumberToString(notes,2, PATTERN), FormaterHelper.getNumberToString(coins,2,PATTERN), FormaterHelper.getNumberToString(notes+coins,2, PATTERN));
            // Sets the element's count to 0, passing false so the entry just removed from
            // resultElements is not put back.
            updateListview(0d, false);
            try {
                mBalancingView.updateControl(false, 0d);
            } catch (PlatformException e) {
                mBalancingView.showError(e);
            }

        }
    }

    @Override
    public List<ResponseBean> getUpdateResponses(boolean checked, Double numericValue) {
        List<ResponseBean> reponses = new ArrayList<>();

        // The JSON text holds both totals, their sum and the per-element counts, which is exactly
        // what loadItemsOnScrollAsyncTask reads back.
        CashResponseBean result = new CashResponseBean();
        result.setCoins(coins);
        result.setNotes(notes);
        result.setTotal(coins+notes);
        result.setResultElements(resultElements);
        ResponseBean reponse = null;
        try {
            // The text response is marked true only when the total is above 0. If serialization
            // fails, the error is shown and the first entry of the returned list is null.
            reponse =coins+notes>0 ? new ResponseBean(true, EnumTypeResponse.TEXT, new ObjectMapper().writeValueAsString(result)):new ResponseBean(false, EnumTypeResponse.TEXT, new ObjectMapper().writeValueAsString(result));
        } catch (JsonProcessingException e) {
            mBalancingView.showError(e.getMessage());
        }
        Map value = new HashMap<>();
        value.put("element",mCurrentElement);
        value.put(NUMERIC,numericValue);
        // The second response carries the current element and the entered value under NUMERIC,
        // flagged with the caller's checked value.
        ResponseBean reponseNumeric = new ResponseBean(checked, EnumTypeResponse.NUMERIC, value);

        reponses.add(reponse);
        reponses.add(reponseNumeric);

        return reponses;
    }

    /**
     * Sets the max tolerance of the current element in the list and refreshes the adapter
     *
     * @param maxTolerance new max tolerance of the current element
     * @param b whether the value is also stored in the result elements
     */
    @Override
    public void updateListview(Double maxTolerance, boolean b) {

        // Matches on local id with Objects.equals, not on server id. Only the first match is
        // changed, and the adapter is refreshed only when a match is found. A current element must
        // already be set.
        for (Element element: mListElements){
            if(Objects.equals(element.getId(), mCurrentElement.getId()))
            {
                element.setMaxTolerance(maxTolerance);
                if (b)
                    resultElements.put(element.getIdOnServer(), element.getMaxTolerance()!=null ?element.getMaxTolerance() : 0 );
                mBalancingView.refreshAdapter();
                break;
            }
        }
    }

    @Override
    public String getSubtitle(Context ctx){
        ControlViewBean settings = mBalancingView.getControlViewBean();
        // The subtitle is translated only when the type control has a non-blank subtitle;
        // otherwise the method returns null.
        if(settings.getTypeControl() != null && settings.getTypeControl().getSubtitle() != null && !settings.getTypeControl().getSubtitle().trim().isEmpty())
        {
           return LocaleHelper.getInstance().getTrad(settings.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }

        return null;
    }
    @Override
    public String getTitle(Context ctx){
        ControlViewBean settings = mBalancingView.getControlViewBean();
        // The title is the translated name of the control's type control.
        return LocaleHelper.getInstance().getTrad(settings.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    public void setCurentElement(Element mCurrentElement) {
        this.mCurrentElement = mCurrentElement;
        // Each newly selected element also resets the pad through the view.
        mBalancingView.initPad();

    }
}
