/*
 * Dagger module for the connect screen that maps four contract interfaces to concrete classes.
 * These are the connect presenter and view and the network presenter and view. The Wi-Fi
 * connection dialog serves as the network view.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.fragment.dialog.WifiConnectionDialog;
import com.seltaren.eezytrace.mvp.contract.IConnectContract;
import com.seltaren.eezytrace.mvp.contract.INetworkContract;
import com.seltaren.eezytrace.mvp.presenter.ConnectPresenter;
import com.seltaren.eezytrace.mvp.presenter.NetworkPresenter;

import dagger.Binds;

@dagger.Module
public abstract class ConnectActivityModule {

    @Binds
    abstract IConnectContract.IConnectPresenter bindConnectIConnectPresenter(ConnectPresenter presenter);

    /**
     * The activity under injection is bound as an instance in its subcomponent, which is what lets
     * this binding resolve to that same activity.
     */
    @Binds
    abstract IConnectContract.IConnectView bindIConnectView(ConnectActivity connectActivity);

    @Binds
    abstract INetworkContract.INetworkView bindConnectINetworkView(WifiConnectionDialog dialog);

    @Binds
    abstract INetworkContract.INetworkPresenter bindINetworkPresenter(NetworkPresenter presenter);
}
