/*
 * Classifies element lists and maps components onto them. Zones split into three constants
 * according to their zone type, while each other listed component class maps to exactly one
 * constant; PRODUCT_TRACKING is returned by none of these mappings and is reached here only
 * through getEnumTypeFromCode. The two getEnumType overloads do the same dispatch, one on entity
 * models and one on view beans, and getEnumTypeFromInstanceProduct infers the kind from whichever
 * product reference an instance holds. Each resolver returns null rather than throwing when
 * nothing matches.
 */
package com.seltaren.eezytrace.common.enums;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.RecipeViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.SupplierViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.FeedstockViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ResidualViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingViewBean;

public enum EnumElementList {
  FEEDSTOCK, MEALS, ZONE_STANDARD, ZONE_STOCKAGE, ZONE_MOBILE,
  RESIDUAL, FREQUENCE, THING, PRODUCT_TRACKING, RECIPE, SUPPLIER;

  /**
   * Builds a new array on each call, so callers may modify it; holds the three zone constants,
   * mobile first.
   */
  public static EnumElementList[] getEnumTypeZone() {
    return new EnumElementList[]{EnumElementList.ZONE_MOBILE,
      EnumElementList.ZONE_STANDARD, EnumElementList.ZONE_STOCKAGE};
  }

  /**
   * Compares the list's code case-insensitively with constant names, so every code except
   * PRODUCT_TRACKING and SUPPLIER gives true, unknown and null codes included. The elementList
   * itself must be non-null.
   */
  public static boolean isEnumWithMinMaxTol(ElementList elementList) {
    return !PRODUCT_TRACKING.name().equalsIgnoreCase(elementList.getCode())
      && !SUPPLIER.name().equalsIgnoreCase(elementList.getCode());
  }

  @Deprecated
  public static EnumElementList getEnumType(AbstractAuditedDataComponentEntity component) {
    if (component != null) {
      if (component instanceof Feedstock) {
        return EnumElementList.FEEDSTOCK;
      }
      else if (component instanceof Meals) {
        return EnumElementList.MEALS;
      }
      else if (component instanceof com.seltaren.eezytrace.models.zone.Zone) {
        // findById turns the zone's type id into an EnumZoneType; the three checks below map it to
        // the ZONE_ constant of the same name.
        EnumZoneType type = EnumZoneType.findById((((Zone) component).getType().getId()));
        if (type == EnumZoneType.ZONE_STANDARD) {
          return EnumElementList.ZONE_STANDARD;
        }
        else if (type == EnumZoneType.ZONE_STOCKAGE) {
          return EnumElementList.ZONE_STOCKAGE;
        }
        else if (type == EnumZoneType.ZONE_MOBILE) {
          return EnumElementList.ZONE_MOBILE;
        }
      }
      else if (component instanceof com.seltaren.eezytrace.models.residual.Residual) {
        return EnumElementList.RESIDUAL;
      }
      else if (component instanceof com.seltaren.eezytrace.models.common.Frequence) {
        return EnumElementList.FREQUENCE;
      }
      else if (component instanceof com.seltaren.eezytrace.models.thing.Thing) {
        return EnumElementList.THING;
      }
      else if (component instanceof com.seltaren.eezytrace.models.recipe.Recipe) {
        return EnumElementList.RECIPE;
      }
      else if (component instanceof com.seltaren.eezytrace.models.supplier.Supplier) {
        return EnumElementList.SUPPLIER;
      }
    }

    // Reached for null input, for component classes not listed above, and for zones whose type
    // matched no branch.
    return null;
  }
  
  /**
   * View-bean form of the entity overload, with the same branch order and the same null results;
   * zone beans expose their EnumZoneType directly, so no id lookup is needed.
   */
  public static EnumElementList getEnumType(AbstractViewAuditedDataComponentBean component) {
    if (component != null) {
      if (component instanceof FeedstockViewBean) {
        return EnumElementList.FEEDSTOCK;
      }
      else if (component instanceof MealsViewBean) {
        return EnumElementList.MEALS;
      }
      else if (component instanceof com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean) {
        // A null zone type matches none of the three branches and ends in null.
        EnumZoneType type = ((ZoneViewBean) component).getEnumZoneType();
        if (type == EnumZoneType.ZONE_STANDARD) {
          return EnumElementList.ZONE_STANDARD;
        }
        else if (type == EnumZoneType.ZONE_STOCKAGE) {
          return EnumElementList.ZONE_STOCKAGE;
        }
        else if (type == EnumZoneType.ZONE_MOBILE) {
          return EnumElementList.ZONE_MOBILE;
        }
      }
      else if (component instanceof ResidualViewBean) {
        return EnumElementList.RESIDUAL;
      }
      else if (component instanceof com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean) {
        return EnumElementList.FREQUENCE;
      }
      else if (component instanceof com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingViewBean) {
        return EnumElementList.THING;
      }
      else if (component instanceof com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.RecipeViewBean) {
        return EnumElementList.RECIPE;
      }
      else if (component instanceof com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.SupplierViewBean) {
        return EnumElementList.SUPPLIER;
      }
    }
    
    return null;
  }

  /**
   * Product references are checked in the order meals, feedstock, residual, thing; an instance
   * holding several reports the first non-null one, and one holding none gives null.
   */
  public static EnumElementList getEnumTypeFromInstanceProduct(Instance instance) {
    if (instance != null) {
      if (instance.getMeals() != null) {
        return EnumElementList.MEALS;
      }
      else if (instance.getFeedstock() != null) {
        return EnumElementList.FEEDSTOCK;
      }
      else if (instance.getResidual() != null) {
        return EnumElementList.RESIDUAL;
      }
      else if (instance.getThing() != null) {
        return EnumElementList.THING;
      }
    }
    return null;
  }

  /**
   * Exact, case-sensitive match against constant names; null or unknown codes give null.
   */
  public static EnumElementList getEnumTypeFromCode(final String code) {
    if (code != null) {
      for (EnumElementList type : values()) {
        if (type.name().equals(code)) {
          return type;
        }
      }
    }
    return null;
  }
}
