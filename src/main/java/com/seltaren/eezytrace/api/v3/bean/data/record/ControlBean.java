/*
 * Maps a Control model to a bean with its JSON parameter, widget component beans and response
 * beans, and merges them back in update. Components are merged first into a copy of the entity's
 * list, matched by uuid and updated or created, and the copy replaces the entity's list. Responses
 * are merged the same way, then each response is linked to the component, and optionally the
 * widget, that its bean names. That linking reads the merged component list, so components must be
 * merged before responses.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractControlBean;
import com.seltaren.eezytrace.api.v3.bean.data.widget.WidgetComponentBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * ControlBean
 */
public class ControlBean extends AbstractControlBean {

  private String                   jsonParam;

  private List<WidgetComponentBean>  widgetComponents;

  private List<ControlResponseBean> controlResponses;

  /**
   * Both lists start empty so fill can append to them.
   */
  public ControlBean () {
    super();
    this.widgetComponents = new ArrayList<WidgetComponentBean>();
    this.controlResponses = new ArrayList<ControlResponseBean>();
  }

  @Override
  public void fill (Control data) throws PlatformException {

    super.fill(data);

    this.jsonParam = data.getJsonParam();

    if (data.getWidgetComponents() != null) {

      for (WidgetComponent wc : data.getWidgetComponents()) {

        WidgetComponentBean wcBean = new WidgetComponentBean();
        wcBean.fill(wc);

        this.widgetComponents.add(wcBean);
      }
    }

    if (data.getResponses() != null) {
      for (ControlResponse response : data.getResponses()) {
        ControlResponseBean controlResponse = new ControlResponseBean(response);
        this.controlResponses.add(controlResponse);
      }
    }

  }

  @Override
  public Control update (Control data) throws PlatformException {

    Control entity = super.update(data);

    entity.setJsonParam(jsonParam);

    // Stays null when the bean has no component list, which also turns off component linking for
    // responses below.
    List<WidgetComponent> newWidgetComponents = null;

    if (widgetComponents != null) {

      newWidgetComponents = new ArrayList<WidgetComponent>();

      if (entity.getWidgetComponents() != null) {
        newWidgetComponents.addAll(entity.getWidgetComponents());
      }

      for (WidgetComponentBean bean : widgetComponents) {

        boolean existValue = false;


        // The list already holds components created earlier in this loop, so two beans with the
        // same uuid update one new entity instead of creating two.
        for (WidgetComponent wc : newWidgetComponents) {
          if (wc.getUuid().compareTo(bean.getUuid()) == 0) {
            bean.update(wc);
            existValue = true;
            break;
          }
        }

        if (!existValue) {

          WidgetComponent newEntity = bean.create();
          newEntity.setControl(entity);
          newWidgetComponents.add(newEntity);
        }
      }

      entity.setWidgetComponents(newWidgetComponents);

    }

    if (this.controlResponses != null) {

      List<ControlResponse> newControlResponses = new ArrayList<ControlResponse>();

      if (entity.getResponses() != null) {
        newControlResponses.addAll(entity.getResponses());
      }

      boolean existValue;
      for (ControlResponseBean bean : this.controlResponses) {

        existValue = false;

        // Holds the matched or newly created response, so the linking below covers both.
        ControlResponse newResponse = null;
        for (ControlResponse cr : newControlResponses) {
          if (cr.getUuid().compareTo(bean.getUuid()) == 0) {
            bean.update(cr);
            newResponse = cr;
            existValue = true;
            break;
          }
        }

        if (!existValue) {
          newResponse = bean.create();
          newResponse.setControl(entity);
          newControlResponses.add(newResponse);
        }

        if ((bean.getWidgetComponentBean() != null) && (newWidgetComponents != null)) {

          for (WidgetComponent wc : newWidgetComponents) {
            // Searches the merged list, so a response can point to a component created in this
            // same call. For example, a response bean naming component X and widget Y gets X if
            // X's uuid is in the list, then gets Y only if Y is among X's widgets; otherwise the
            // widget is left as it was.
            if (wc.getUuid().compareTo(bean.getWidgetComponentBean().getUuid()) == 0) {

              newResponse.setWidgetComponent(wc);

              if (bean.getWidgetBean() != null) {
                for (Widget w : wc.getWidgets()) {
                  if (w.getUuid().compareTo(bean.getWidgetBean().getUuid()) == 0) {

                    newResponse.setWidget(w);

                    break;
                  }

                }
              }

              break;
            }
          }

        }
      }

      // Replaces the entity's responses with the merged copy, which still holds the responses that
      // no bean matched.
      entity.setResponses(newControlResponses);
    }

    return entity;
  }

  public List<ControlResponseBean> getControlResponses () {
    return controlResponses;
  }

  public void setControlResponses (List<ControlResponseBean> controlResponses) {
    this.controlResponses = controlResponses;
  }

  public String getJsonParam () {
    return jsonParam;
  }

  public void setJsonParam (String jsonParam) {
    this.jsonParam = jsonParam;
  }

  public List<WidgetComponentBean> getWidgetComponents () {
    return widgetComponents;
  }

  public void setWidgetComponents (List<WidgetComponentBean> widgetComponents) {
    this.widgetComponents = widgetComponents;
  }

}
