package com.seltaren.eezytrace.mvp.presenter;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.mvp.contract.ICashBalancingContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.StubServer;

/**
 * The cash count (stand-in data: Cash balancing's control 306 on the notes and coins of element list 301): each
 * denomination's count times its value makes the notes' and the coins' totals, and the count kept in the response.
 */
@RunWith(RobolectricTestRunner.class)
public class CashBalancingRulesTest implements ICashBalancingContract.ICashBalancingView {

    private ControlViewBean control;
    /** The notes', coins' and whole totals shown last. */
    private String shown;

    @Before
    public void initialise() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        InitialisedTablet.init();
        control = new ControlViewBean(TypeControlDAO.getInstance().findById(306L), null);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static Element denomination(List<Element> all, String label) {
        for (Element element : all) {
            if (element.getLabel().equals(label)) {
                return element;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void eachCountTimesItsValueMakesTheTotals() throws Exception {
        CashBalancingPresenter presenter = new CashBalancingPresenter();
        presenter.takeView(this);
        assertEquals("0 0 0", shown);
        List<Element> all = presenter.loadItemsOnScrollAsyncTask();
        Element note20 = denomination(all, "20 € note");
        Element coin50c = denomination(all, "50 c coin");

        presenter.setCurentElement(note20);
        presenter.numericPadOnitemClick("3");
        assertEquals("60 0 60", shown);
        // A new count replaces the last one.
        presenter.numericPadOnitemClick("2");
        assertEquals("40 0 40", shown);
        presenter.setCurentElement(coin50c);
        presenter.numericPadOnitemClick("5");
        assertEquals("40 2.5 42.5", shown);
        // Erasing takes the denomination's count off its total.
        presenter.setCurentElement(note20);
        presenter.numericPadOnEraseClick();
        assertEquals("0 2.5 2.5", shown);

        JsonNode kept = new ObjectMapper().readTree((String) presenter.getUpdateResponses(true, 0d).get(0).getValueResponse());
        assertEquals(0.0, kept.get("notes").asDouble(), 0.001);
        assertEquals(2.5, kept.get("coins").asDouble(), 0.001);
        // The counts kept are those of the totals: the 50 c coins', the erased notes' no longer.
        assertEquals("{\"" + coin50c.getIdOnServer() + "\":5.0}", kept.get("resultElements").toString());
    }

    @Override
    public ControlViewBean getControlViewBean() {
        return control;
    }

    @Override
    public void setResultTextWithState(String notes, String coins, String total) {
        shown = notes + " " + coins + " " + total;
    }

    @Override
    public void refreshAdapter() {
    }

    @Override
    public void showError(String msgToShow) {
        throw new AssertionError(msgToShow);
    }

    @Override
    public void showError(PlatformException exception) {
        throw new AssertionError(exception);
    }

    @Override
    public void initPad() {
    }

    @Override
    public void updateControl(boolean isNode, Double value) {
    }
}
