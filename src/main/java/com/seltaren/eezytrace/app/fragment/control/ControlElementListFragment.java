/*
 * Shows the elements of a control's element list as a tappable list, in single- or multiple-choice
 * mode depending on the control type's format. It loads the control type and its elements through
 * the DAOs, restores any saved responses as the initial selection, and mirrors the current
 * selection in the result text of the hosting ProcessusActivity. Each selection change is wrapped
 * in ResponseBean objects and passed to mListener.onItemSelected. When the element list allows it
 * and the record is still editable, a list footer opens a dialog that creates, stores and selects
 * a new element. initOnCreateView must run first to find the ListView, then initOnActivityCreated
 * loads data, installs listeners and builds the adapters.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ControlElementListsAdapter;
import com.seltaren.eezytrace.app.adapter.ControlElementListsMultipleAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.AddNewElementDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Construction du fragment associé à un type de contrôle liste d'éléments.
 *
 */
public class ControlElementListFragment extends EezyTraceFragment {

    /* Logger */
    private static final Logger mLogger = Logger.getLogger(ControlElementListFragment.class);
    /* activty view */
    protected ListView mListView;

    /* control persistance */
    protected TypeControl mTypeControl;
    /**
     * Element list attached to mTypeControl; when it is null no adapter is set and the list stays
     * empty.
     */
    protected ControlElementList mControlElementList;
    /**
     * Elements currently selected; setResult builds the result text from this list, and in
     * multiple-choice mode it is replaced by the adapter's selection after each tap.
     */
    protected List<ControlElement> mControlElements;

    /* control ui */
    protected ControlElementListsAdapter simpleChoiceAdapter;
    private ControlElementListsMultipleAdapter multipleChoiceAdapter;
    /**
     * Every element of the list, as returned by ControlElementDAO; it backs whichever adapter is
     * in use.
     */
    protected List<ControlElement> mListElements;
    /**
     * Responses already stored for this control when the fragment was created; taps re-read the
     * stored responses instead of using this snapshot.
     */
    protected List<ControlResponseViewBean> mControlResponseList;

    /* add element */
    private AddNewElementDialog mAddNewElementDialog;
    /**
     * Footer row that opens the add dialog; it is created only when the record is editable and the
     * element list allows additions.
     */
    private View mFooterList;
    /**
     * Copied from mControlViewBean in loadListElements; when true a tap can never leave the
     * control with no selected element.
     */
    private boolean mMandatory;

    /**
     * Set to true in loadListElements when the type's format is CONTROL_ELEMENT_MULTIPLE.
     */
    private boolean mMultipleChoices = false;

    /**
     * Le clic sur le footer de la liste de l'éléments déclenche l'ouverture d'un modal permettant l'ajout d'un nouvel
     * élément.
     */
    private final View.OnClickListener mFooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Reached only through the footer, which exists only after loadListElements has
            // created mAddNewElementDialog.
            showDialogAddNewElement();
        }
    };

    /**
     * Listener sur l'action réalisée dans la modal d'ajout d'élément.
     */
    private AddNewElementDialog.ElementDialogListener mElementDialogListener = new AddNewElementDialog.ElementDialogListener() {

        @Override
        public void onElemendAdded(String desc) {
            try {
                // A null or empty description adds nothing. createControlElement returns null when
                // no site is set, and then nothing is added either.
                if ((desc != null) && (!desc.isEmpty())) {
                    ControlElement newElem = createControlElement(desc);
                    if (newElem != null) {
                        // The listener is told about the new element before the list is refreshed,
                        // so the response is recorded even if the refresh throws.
                        updateControl(newElem);
                        addListElement(newElem);
                    }
                }
            } catch (DatabaseException ex) {
                // A database failure during creation is logged at debug level only, and the list
                // is left unchanged.
                mLogger.debug(getActivity(), "error creating control element " + ex.toString());
            } catch (PlatformException ex) {
                mLogger.error("can't refresh listview", ex);
            }
        }
    };


    @Override
    protected void initOnCreateView() throws PlatformException {
        mListView = (ListView) mRootView.findViewById(R.id.listElement);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The type is reloaded by id from the DAO rather than taken from the view bean, so its
        // element list and format come from the database.
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        mControlElementList = mTypeControl.getControlElementList();

        // Placeholder text with state false; loadListElements replaces it once a saved response is
        // restored.
        String defaultValue = getString(R.string.title_result);
        ((ProcessusActivity) getActivity()).setResultTextWithState(defaultValue, false);

        // Runs before loadListElements sets an adapter, because on older Android versions ListView
        // only accepts addFooterView before setAdapter.
        manageClicksButton();
        if (mControlElementList != null) {
            mListElements = getControlElements();
            // The raw List cast lets the generic response list be read as ControlResponseViewBean
            // items.
            mControlResponseList = (List) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.CTRL_ELEMENT);
        }
        // Falls back to an empty list when there is no element list or the DAO returned null, so
        // later insert and indexOf calls always have a list.
        if (mListElements == null) {
            mListElements = new ArrayList<ControlElement>();
        }

        loadListElements();
    }


    @Override
    public void manageClicksButton() {
        // The list is read-only when there is no record or the record is finished or being
        // finalized: the item and footer listeners are removed, while a footer that is already
        // added stays visible.
        if ((mRecordViewBean == null) || (mRecordViewBean.isFinished()) || (mRecordViewBean.isBeingFinalized())) {
            mListView.setOnItemClickListener(null);
            if (mFooterList != null) {
                mFooterList.setOnClickListener(null);
            }
        } else {
            mListView.setOnItemClickListener(getOnItemClickListener());

            // A new footer is inflated and added on every call where additions are allowed.
            if ((mControlElementList != null) && (mControlElementList.isAddElement())) {
                mFooterList = mInflater.inflate(R.layout.listitem_footer_elementlist, mListView, false);
                TextView addNewElement = (TextView) mFooterList.findViewById(R.id.newElementName);
                addNewElement.setText(getString(R.string.add_element_title));
                mFooterList.setOnClickListener(mFooterClickListener);

                mListView.addFooterView(mFooterList, null, true);
            }
        }
    }


    /**
     * Charge les éléments à partir de la liste d'éléments associée au type de contrôle.
     */
    protected List<ControlElement> getControlElements() throws DatabaseException {
        return ControlElementDAO.getInstance().findByControlElementList(mControlElementList);
    }


    /**
     * Chargement des éléments.
     */
    protected void loadListElements() throws PlatformException {
        // récupère le caractère obligatoire du contrôle
        mMandatory = mControlViewBean.isMandatory();

        // compareTo returns 0 only for the same enum constant, so this is an equality test on the
        // format.
        if (mTypeControl.getFormat().compareTo(EnumFormat.CONTROL_ELEMENT_MULTIPLE) == 0) {
            mMultipleChoices = true;
        }

        // chargement de la liste des éléments
        mControlElements = new ArrayList<ControlElement>();
        if (mControlElementList != null) {
            // charge les items de controle dans les vues
            if (!mMultipleChoices) {
                simpleChoiceAdapter = new ControlElementListsAdapter(getActivity(), getItemLayoutResourceId(), mListElements);
                mListView.setAdapter(simpleChoiceAdapter);

                // Single choice restores only the first saved response: it selects that element's
                // adapter position, shows its label and sends it to the listener again.
                if ((mControlResponseList != null) && (!mControlResponseList.isEmpty())) {
                    mControlElements.add(mControlResponseList.get(0).getControlElement());
                    int pos = simpleChoiceAdapter.getPosition(mControlResponseList.get(0).getControlElement());
                    setResult(mControlElements);
                    simpleChoiceAdapter.setSelectedPosition(pos);
                    updateControl(mControlResponseList.get(0).getControlElement());
                }

            } else {
                multipleChoiceAdapter = new ControlElementListsMultipleAdapter(getActivity(), getItemLayoutResourceId(), mListElements);
                mListView.setAdapter(multipleChoiceAdapter);


                if ((mControlResponseList != null) && (!mControlResponseList.isEmpty())) {
                    for (ControlResponseViewBean control : mControlResponseList) {
                        mControlElements.add(control.getControlElement());
                    }
                }

                // Called even when nothing was saved, so an empty multiple selection shows the
                // ctrl_element_multiple placeholder.
                setResult(mControlElements);
                multipleChoiceAdapter.setSelectedPosition(mControlElements);
            }
        }

        // paramètre la listener de la modal d'ajout d'éléments
        mAddNewElementDialog = new AddNewElementDialog();
        mAddNewElementDialog.setElementDialogListener(mElementDialogListener);
    }


    /**
     * Ajoute un élément à la liste d'élément.
     *
     * @param newElem
     * @throws PlatformException
     */
    protected void addListElement(ControlElement newElem) throws PlatformException {
        // The list is fetched again from the DAO so the new element, already saved by
        // createControlElement, is found at the position the DAO ordering gives it.
        mListElements = getControlElements();

        // Single choice keeps only the new element, so setResult shows it as the first entry.
        if (!mMultipleChoices) {
            mControlElements.clear();
        }
        mControlElements.add(newElem);

        if (!mMultipleChoices) {
            // The same index from the fresh list is used both to insert into the adapter and to
            // mark the selected row.
            simpleChoiceAdapter.insert(newElem, mListElements.indexOf(newElem));
            simpleChoiceAdapter.setSelectedPosition(mListElements.indexOf(newElem));
        } else {
            multipleChoiceAdapter.insert(newElem, mListElements.indexOf(newElem));
            multipleChoiceAdapter.setSelectedPosition(mControlElements);
        }

        setResult(mControlElements);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_element_list;
    }


    @Override
    protected boolean hideResultLayout() {
        return false;
    }


    @Override
    protected String getTitleFragment() {
        // Uses mTypeControl without a null check, so it expects initOnActivityCreated to have
        // loaded the type.
        return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
    }


    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A missing or blank subtitle returns null, and only a non-blank one is translated.
        if ((mTypeControl != null) && (mTypeControl.getSubtitle() != null) && (!mTypeControl.getSubtitle().trim().isEmpty())) {
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }


    @Override
    protected boolean showFooterBar() {
        return true;
    }


    /**
     * Builds the activity's result text from the selection. Single choice shows the first
     * element's label with state true. Multiple choice shows up to three labels and a count of the
     * rest. An empty or null list shows the mode's placeholder with state false. Each branch first
     * checks that the activity is attached and not finishing.
     */
    protected void setResult(List<ControlElement> childControlElements) {
        if (mMultipleChoices) {
            if ((childControlElements != null) && (childControlElements.size() > 0)) {
                String subLibelleResult = "";
                int i = 0;
                for (ControlElement controlElement : childControlElements) {
                    // Position in the list decides: the first three labels are concatenated, and
                    // each later element only increments i.
                    if (childControlElements.indexOf(controlElement) < 3) {
                        subLibelleResult += controlElement.getLabel() + ", ";
                    } else {
                        i++;
                    }
                }

                // For A, B, C, D, E this gives "A, B, C,  ( +2 )". With A, B and nothing extra, i
                // is 0 and the trailing ", " is cut, giving "A, B".
                subLibelleResult = (i > 0) ? subLibelleResult + " ( +" + i + " )" : subLibelleResult.substring(0, subLibelleResult.length() - 2);
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(subLibelleResult, Boolean.TRUE);
                }
            } else {
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.ctrl_element_multiple), Boolean.FALSE);
                }
            }
        } else {
            if ((childControlElements != null) && (childControlElements.size() > 0)) {
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(childControlElements.get(0).getLabel(), Boolean.TRUE);
                }
            } else {
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), Boolean.FALSE);
                }
            }
        }
    }

    protected int getItemLayoutResourceId() {
            return R.layout.listitem_ctrl_elementlist;
    }


    /**
     * Handles a tap in either mode. mControlElements is rebuilt from the tap, the response change
     * is sent through updateControl or reinitControl, and setResult refreshes the summary at the
     * end.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mControlElements.clear();
                if (!mMultipleChoices) {
                    if (simpleChoiceAdapter != null) {
                        ControlElement element = simpleChoiceAdapter.getItem(position);

                        simpleChoiceAdapter.setSelectedPosition(position);
                        mListView.setItemChecked(position, true);

                        try {
                            // Stored responses are read again on every tap so the comparison uses
                            // the latest saved element.
                            List<ControlResponseViewBean> controls = (List) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.CTRL_ELEMENT);

                            // When mandatory, the tapped element is always kept selected, and the
                            // listener is called only if it differs from the first stored
                            // response, so tapping the same row again sends nothing.
                            if (mMandatory) {
                                simpleChoiceAdapter.setSelectedPosition(position);
                                v.setSelected(true);
                                mControlElements.clear();
                                mControlElements.add(element);
                                if ((controls != null) && (controls.size() > 0)) {
                                    if (!controls.get(0).getControlElement().equals(element)) {
                                        updateControl(element);
                                    }
                                } else {
                                    updateControl(element);
                                }

                            } else {
                                if ((controls != null) && (controls.size() > 0)) {
                                    // When optional, tapping the element already stored deselects
                                    // it and clears its saved response; any other element replaces
                                    // it.
                                    if (controls.get(0).getControlElement().equals(element)) {
                                        simpleChoiceAdapter.setSelectedPosition(null);

                                        mControlElements.remove(element);
                                        mControlElements.clear();
                                        reinitControl(element);

                                    } else {
                                        v.setSelected(true);
                                        simpleChoiceAdapter.setSelectedPosition(position);

                                        mControlElements.add(element);
                                        updateControl(element);
                                    }
                                } else {
                                    v.setSelected(true);

                                    mControlElements.add(element);
                                    updateControl(element);
                                }
                            }


                        } catch (PlatformException e) {
                            mLogger.error("Error during update control", e);
                        }

                    }
                } else {
                    if (multipleChoiceAdapter != null) {
                        try {
                            ControlElement element = multipleChoiceAdapter.getItem(position);
                            // toggleSelected returns the element's new state: true means it is now
                            // selected, which sends an update, and false sends a reinit.
                            Boolean isStateElement = multipleChoiceAdapter.toggleSelected(element);
                            mControlElements.clear();
                            mControlElements = multipleChoiceAdapter.getSelectedElementViewBeans();
                            if (mMandatory) {
                                if ((mControlElements != null) && (mControlElements.size() > 0)) {
                                    if (isStateElement) {
                                        updateControl(element);
                                    } else {
                                        reinitControl(element);
                                    }
                                } else {
                                    // When mandatory and the toggle removed the last selected
                                    // element, toggling again restores it and nothing is sent.
                                    multipleChoiceAdapter.toggleSelected(element);
                                }
                            } else {
                                if (isStateElement) {
                                    updateControl(element);
                                } else {
                                    reinitControl(element);
                                }
                            }
                            mControlElements.clear();
                            // Re-read after the possible revert so the summary matches what the
                            // adapter actually shows.
                            mControlElements = multipleChoiceAdapter.getSelectedElementViewBeans();

                        } catch (PlatformException e) {
                            mLogger.error("Error during update control", e);
                        }
                    }
                }
                // Runs even when the adapter is null, in which case mControlElements was cleared
                // and the placeholder text is shown.
                setResult(mControlElements);
            }
        };
    }


    // permet d'ouvrir une modal permettant d'ajouter un nouvel élément à la liste des éléments
    private void showDialogAddNewElement() {
        // The dialog reports back through mElementDialogListener.onElemendAdded.
        mAddNewElementDialog.show(getActivity().getSupportFragmentManager(), "AddNewElementDialog");
    }

    // permet d'effectuer la mise à jour du sous element associe à un type de controle
    private void updateControl(ControlElement element) throws PlatformException {
        // Encapsulation du sous element dans un responsebean
        ResponseBean elementBean = new ResponseBean(true, EnumTypeResponse.CTRL_ELEMENT, element);
        // One bean with flag true, type CTRL_ELEMENT and the element is sent alone. reinitControl
        // sends flag false with no type or element instead.
        List<ResponseBean> elementBeans = new ArrayList<ResponseBean>();
        elementBeans.add(elementBean);

        // Mise à jour du métier
        mListener.onItemSelected(mControlViewBean, this, elementBeans);
    }


    // permet de réinitialiser la réponse associée à un element contrôlé.
    protected void reinitControl(ControlElement element) throws DatabaseException {
        // The stored response whose element equals the given one is found and sent back through
        // the listener as a bean carrying controlToReinit.create(). If several match, the last one
        // is used, and if none match nothing is sent. PlatformException is logged and not
        // rethrown.
        ControlResponseViewBean controlToReinit = null;

        try {
            List<ControlResponseViewBean> controls = (List) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.CTRL_ELEMENT);

            if ((controls != null) && (controls.size() > 0)) {
                for (ControlResponseViewBean control : controls) {
                    if (control.getControlElement().equals(element)) {
                        controlToReinit = control;
                    }
                }
            }

            if (controlToReinit != null) {
                ResponseBean tempBean = new ResponseBean(false, null, null);
                tempBean.setControlResponse(controlToReinit.create());

                List<ResponseBean> beans = new ArrayList<ResponseBean>();
                beans.add(tempBean);

                mListener.onItemSelected(mControlViewBean, this, beans);
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error during deleting control", e);
        }
    }

    // permet de créer un nouveau sous element dans une liste de sous element
    private ControlElement createControlElement(String desc) throws DatabaseException {
        // Returns null when the session has no site. Otherwise the element is built for the site's
        // client and saved with createOrUpdate before it is returned, so the DAO re-query in
        // addListElement includes it.
        ControlElement element;
        // Enregistrement d'un nouvel element dans la BD
        if (SessionApplication.getInstance().getSite() != null) {
            element = ElementHelper.createControlElement(desc, mControlElementList, SessionApplication.getInstance().getSite().getClient());
            ControlElementDAO.getInstance().createOrUpdate(element);
            return element;
        } else {
            return null;
        }
    }
}
