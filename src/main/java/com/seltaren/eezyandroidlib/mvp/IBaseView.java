/*
 * Marker interface with no methods that view contracts such as IEezyInitTabletView extend.
 */
package com.seltaren.eezyandroidlib.mvp;

public interface IBaseView {
}
