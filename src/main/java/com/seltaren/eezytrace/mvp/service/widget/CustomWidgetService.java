/*
 * Turns a control's widget components and saved responses into custom widget beans, and derives
 * the color flags and the summary text shown for a control. getCustomWidgetComponentBeans sorts
 * components and widgets by position and marks a widget selected when the control already holds a
 * response naming its UUID. getStringTextResultState uses the same UUID match to build its text.
 * getColorResultStateBeforeSaveResponse combines the control's current state with the clicked
 * widget's state before anything is saved. getResponseBeans looks up the stored component and
 * widgets to build the responses, so the two DAO fields must be set before it is called.
 */
package com.seltaren.eezytrace.mvp.service.widget;

import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ColorResultState;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.datatype.provider.DataTypeProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetComponentViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetViewBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetComponentBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CustomWidgetService {
    private static CustomWidgetService sInstance = null;
    /**
     * Used only by getResponseBeans to load the stored component by UUID; it is set by field
     * injection, so it stays null until injected.
     */
    @Inject WidgetComponentDAO mWidgetComponentDAO;
    @Inject WidgetDAO mWidgetDAO;

    @Inject
    public CustomWidgetService() {}

    public static CustomWidgetService getInstance() {
        if(sInstance == null) {
            sInstance = new CustomWidgetService();
        }
        return sInstance;
    }

    /**
     * Get all other customWidgetBean that's selected.
     *
     * @param customWidgetComponentBean the component containing the custom widgets
     * @param customWidgetClicked the custom widget on which I clicked
     * @return all other customWidgetbeans that's selected
     */
    public List<CustomWidgetBean> getOtherCustomWidgetSelectedInComponent(
            CustomWidgetComponentBean customWidgetComponentBean,
            CustomWidgetBean customWidgetClicked) {
        // Widgets are compared by UUID rather than by reference, and the result keeps the
        // component's list order. For example, with A and B selected, C not selected and B
        // clicked, the result is [A]. Each bean in the component must have a non-null UUID, since
        // equals is called on it.
        List<CustomWidgetBean> otherSelectedCustomWidgetBeans = new ArrayList<>();
        for(CustomWidgetBean currentCustomWidgetBean : customWidgetComponentBean.getCustomWidgetBeans()) {
            if(!currentCustomWidgetBean.getUuid().equals(customWidgetClicked.getUuid())
                && currentCustomWidgetBean.isSelected()) {
                otherSelectedCustomWidgetBeans.add(currentCustomWidgetBean);
            }
        }
        return otherSelectedCustomWidgetBeans;
    }

    /**
     * Builds one response per given widget, in input order, by passing three things to the
     * component's data type provider: the stored component, the stored widget found by that
     * widget's UUID, and the same result object. The component lookup is shared by all widgets,
     * while each widget costs one DAO lookup. A DatabaseException from any lookup ends the method
     * with no partial list. An empty widget list still queries the component and returns an empty
     * list.
     */
    public List<ResponseBean> getResponseBeans(CustomWidgetComponentBean customWidgetComponentBean,
            List<CustomWidgetBean> customWidgetBeans,
            Object result)
        throws DatabaseException {
        WidgetComponent widgetComponent =
            mWidgetComponentDAO.findByUuid(customWidgetComponentBean.getUuid());
        DataTypeProvider dataTypeProvider = customWidgetComponentBean.getDataTypeProvider();
        List<ResponseBean> responseBeans = new ArrayList<>();
        for(CustomWidgetBean customWidgetBean : customWidgetBeans) {
            responseBeans.add(
                dataTypeProvider.getUpdateResponses(
                    widgetComponent,
                    mWidgetDAO.findByUuid(customWidgetBean.getUuid()),
                    result));
        }
        return responseBeans;
    }

    public Observable<CustomWidgetComponentBean> getCustomWidgetComponentBeans(
        RecordViewBean recordViewBean,
        ControlViewBean controlViewBean,
        List<WidgetComponentViewBean> widgetComponentViewBeans) {
        // The work runs on each subscription, not when this method is called, and the sorts below
        // reorder the caller's own lists in place.
        return Observable.create(subscriber -> {
            // Computed once and copied to every emitted component bean.
            boolean recordNotActive =
                recordViewBean.isFinished() || recordViewBean.isBeingFinalized();

            // Sorts ascending by position, so a component at position 1 is emitted before one at
            // position 3. Equal positions keep their incoming order because Collections.sort is
            // stable.
            Collections.sort(widgetComponentViewBeans,
                new Comparator<WidgetComponentViewBean>() {
                    @Override
                    public int compare(WidgetComponentViewBean widgetComponentViewBean1,
                            WidgetComponentViewBean widgetComponentViewBean2) {
                        return Integer.compare(widgetComponentViewBean1.getPosition(),
                            widgetComponentViewBean2.getPosition());
                    }
                });

            CustomWidgetComponentBean customWidgetComponentBean;
            // One bean is emitted per component, and a component with a null or empty widget list
            // is still emitted, with no widgets.
            for(WidgetComponentViewBean widgetComponentViewBean : widgetComponentViewBeans) {
                customWidgetComponentBean =
                    new CustomWidgetComponentBean(widgetComponentViewBean);
                customWidgetComponentBean.setRecordFinishedOrBeingFinalized(recordNotActive);

                // A widget is selected when the control already has a response for it
                if(widgetComponentViewBean.getWidgetViewBeans()
                    != null && !widgetComponentViewBean.getWidgetViewBeans().isEmpty()) {
                    // Widgets are sorted the same way, in place in the view bean's own list, so
                    // they are added to the component bean in position order.
                    Collections.sort(widgetComponentViewBean.getWidgetViewBeans(),
                        new Comparator<WidgetViewBean>() {
                            @Override
                            public int compare(WidgetViewBean widgetViewBean1,
                                    WidgetViewBean widgetViewBean2) {
                                return Integer.compare(widgetViewBean1.getPosition(),
                                    widgetViewBean2.getPosition());
                            }
                        });

                    for(WidgetViewBean widgetViewBean : widgetComponentViewBean.getWidgetViewBeans()) {
                        CustomWidgetBean customWidgetBean = new CustomWidgetBean(widgetViewBean);
                        // Selection comes only from the control's saved responses. For example,
                        // with responses for UUIDs u1 and u3, widgets u1 and u3 start selected and
                        // u2 does not.
                        customWidgetBean.setSelected(
                            hasControlResponseViewBeanForWidgetViewBean(
                                controlViewBean,
                                widgetViewBean));
                        customWidgetComponentBean.addCustomWidgetBean(customWidgetBean);
                    }
                }
                subscriber.onNext(customWidgetComponentBean);
            }

            // Completion follows the last component; an exception thrown inside the lambda reaches
            // the subscriber as an error instead.
            subscriber.onComplete();
        });
    }

    /**
     * Scans the control's responses linearly for one whose widget UUID equals the widget's,
     * skipping responses without a widget UUID. An empty response list gives false. Since it runs
     * once per widget, the cost grows with widgets times responses.
     */
    private boolean hasControlResponseViewBeanForWidgetViewBean(
            ControlViewBean controlViewBean,
            WidgetViewBean widgetViewBean) {
        for(ControlResponseViewBean controlResponseViewBean : controlViewBean.getResponses()) {
            if(controlResponseViewBean.getWidgetUUID() != null
                && controlResponseViewBean.getWidgetUUID().equals(widgetViewBean.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the ControlViewBean, we want to set the correct state (success, minor, failure) which one is right in the widgets.
     *
     * @param controlViewBean the control whose current state is combined with the clicked widget
     * @param customWidgetBeanClicked the custom widget on which I clicked
     * @return green, redish or red depending of the failure level
     */
    public Single<ColorResultState> getColorResultStateBeforeSaveResponse(
            ControlViewBean controlViewBean,
            CustomWidgetBean customWidgetBeanClicked) {
        return Single.create(subscriber -> {
            EnumControlState actualControlState =
                EnumControlState.getState(controlViewBean.getState().getId());
            // Stays ONGOING when the clicked widget is not selected or has no selected state, so
            // such a widget adds ONGOING to the combination rather than a state of its own.
            EnumControlState selectedControlState = EnumControlState.ONGOING;

            if(customWidgetBeanClicked.isSelected() && customWidgetBeanClicked.getSelectedState()
                != null) {
                selectedControlState = EnumControlState.getState(customWidgetBeanClicked.getSelectedState().getId().intValue());
            }

            // The combination rule lives in EnumControlState; here the result is only mapped to
            // color flags, and nothing is saved.
            EnumControlState wantedState =
                EnumControlState.calculateEnumControlState(actualControlState, selectedControlState);
            subscriber.onSuccess(getColorResultState(wantedState));
        });
    }

    /**
     * Reads the control's stored state as it is, with no clicked widget involved.
     */
    public Single<ColorResultState> getColorResultState(ControlViewBean controlViewBean) {
        return Single.create(subscriber -> {
            EnumControlState wantedState =
                EnumControlState.getState(controlViewBean.getState().getId());
            subscriber.onSuccess(getColorResultState(wantedState));
        });
    }

    /**
     * Judging by the constructor arguments, SUCCESS sets only the first flag, FAILURE_MINOR only
     * the second and FAILURE only the third. Every other state, such as ONGOING, leaves all three
     * false.
     */
    private ColorResultState getColorResultState(EnumControlState wantedState) {
        if(wantedState == EnumControlState.SUCCESS) {
            return new ColorResultState(true, false, false);
        } else if(wantedState == EnumControlState.FAILURE) {
            return new ColorResultState(false, false, true);
        } else if(wantedState == EnumControlState.FAILURE_MINOR) {
            return new ColorResultState(false, true, false);
        } else {
            return new ColorResultState(false, false, false);
        }
    }

    /**
     * Computes the text on subscription; the value is the same as calling getStringTextResultState
     * directly.
     */
    public Single<String> getTextResultState(ControlViewBean controlViewBean) {
        return Single.create(subscriber -> subscriber.onSuccess(getStringTextResultState(controlViewBean)));
    }

    /**
     * Walks the components in their list order, without sorting, and a widget counts as selected
     * when a response names its UUID.
     */
    public String getStringTextResultState(ControlViewBean controlViewBean) {
        List<String> stringList = new ArrayList<>();
        for(WidgetComponentViewBean widgetComponentViewBean :
            controlViewBean.getWidgetComponentViewBeans()) {
            String lastLabel = null;
            int count = 0;
            // In a non-multi component every selected widget adds its own translated label. A
            // multi component adds at most one entry, after its loop.
            boolean isMulti = widgetComponentViewBean.isMulti();
            if(widgetComponentViewBean.getWidgetViewBeans() != null
                    && !widgetComponentViewBean.getWidgetViewBeans().isEmpty()) {
                for(WidgetViewBean widgetViewBean : widgetComponentViewBean.getWidgetViewBeans()) {
                    if(hasControlResponseViewBeanForWidgetViewBean(
                        controlViewBean,
                        widgetViewBean)) {
                        if(isMulti) {
                            count++;
                            // Only the last selected label is kept, because it is used only when
                            // exactly one widget is selected.
                            lastLabel = LocaleHelper.getInstance().getTrad(
                                widgetViewBean.getTypeWidgetViewBean(),
                                EnumParamTranslateFieldName.LABEL,
                                widgetViewBean.getLabel());
                        } else {
                            stringList.add(
                                LocaleHelper.getInstance().getTrad(
                                    widgetViewBean.getTypeWidgetViewBean(),
                                    EnumParamTranslateFieldName.LABEL,
                                    widgetViewBean.getLabel()));
                        }
                    }
                }

                // A multi component shows its single selected label, or the count of selections
                if(isMulti) {
                    if(count == 1) {
                        stringList.add(lastLabel);
                    } else if(count > 1) {
                        // For example, three selections in a multi component labeled Colors give
                        // "3 Colors", and the component label is used untranslated. With no
                        // selections, nothing is added.
                        stringList.add(count + " " + widgetComponentViewBean.getLabel());
                    }
                }
            }
        }

        // No selections at all give an empty string. For example, entries A, B and C join to "A,
        // B, C", with the separator placed only between entries.
        if(stringList.isEmpty()) {
            return "";
        } else if(stringList.size() == 1) {
            return stringList.get(0);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < stringList.size(); i++) {
                stringBuilder.append(stringList.get(i));
                if(i != stringList.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.toString();
        }
    }
}
