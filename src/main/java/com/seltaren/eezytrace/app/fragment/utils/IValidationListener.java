/*
 * Callback that receives a control state when validation is loaded.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import com.seltaren.eezytrace.common.enums.EnumControlState;

public interface IValidationListener {

	public void onLoadValidation(EnumControlState controlState);

}
