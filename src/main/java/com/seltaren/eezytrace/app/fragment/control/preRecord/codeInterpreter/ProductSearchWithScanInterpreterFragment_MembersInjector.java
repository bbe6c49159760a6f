/*
 * Injects the presenter into a ProductSearchWithScanInterpreterFragment from a Dagger Provider.
 * create wraps the provider; each injectMembers call asks it for a presenter and writes it into
 * the fragment's field.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import com.seltaren.eezytrace.mvp.contract.IProductSearchWithScanContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductSearchWithScanInterpreterFragment_MembersInjector implements MembersInjector<ProductSearchWithScanInterpreterFragment> {
  private final Provider<IProductSearchWithScanContract.IProductSearchWithScanPresenter> mProductSearchWithScanPresenterProvider;

  public ProductSearchWithScanInterpreterFragment_MembersInjector(Provider<IProductSearchWithScanContract.IProductSearchWithScanPresenter> mProductSearchWithScanPresenterProvider) {
    this.mProductSearchWithScanPresenterProvider = mProductSearchWithScanPresenterProvider;
  }

  public static MembersInjector<ProductSearchWithScanInterpreterFragment> create(Provider<IProductSearchWithScanContract.IProductSearchWithScanPresenter> mProductSearchWithScanPresenterProvider) {
    return new ProductSearchWithScanInterpreterFragment_MembersInjector(mProductSearchWithScanPresenterProvider);
  }

  @Override
  public void injectMembers(ProductSearchWithScanInterpreterFragment instance) {
    // get() runs on every injection, so whether fragments share one presenter depends on the
    // provider's scope.
    injectMProductSearchWithScanPresenter(instance, mProductSearchWithScanPresenterProvider.get());
  }

  public static void injectMProductSearchWithScanPresenter(
      ProductSearchWithScanInterpreterFragment instance,
      IProductSearchWithScanContract.IProductSearchWithScanPresenter mProductSearchWithScanPresenter) {
    // Direct field assignment, so the field must be reachable from this package.
    instance.mProductSearchWithScanPresenter = mProductSearchWithScanPresenter;
  }
}
