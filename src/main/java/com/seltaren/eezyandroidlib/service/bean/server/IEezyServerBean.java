package com.seltaren.eezyandroidlib.service.bean.server;

/**
 * Interface used for ServerBeans
 *
 */
public interface IEezyServerBean {
}
