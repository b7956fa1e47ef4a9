/*
 * Connects CheckInstallationInfo to its layout through ButterKnife: inject looks up the view
 * through the given finder and casts it into _imeiText, and reset sets that field back to null so
 * the target stops holding the view.
 */
package tutorial.mobile.mynd.devicetutorial;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds _imeiText to R.id.input_imei. findRequiredView fails if the layout lacks that view.
 */
public class CheckInstallationInfo$$ViewInjector<T extends CheckInstallationInfo> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.input_imei, "field '_imeiText'");
        target._imeiText = finder.castView(view, R.id.input_imei, "field '_imeiText'");
    }

    @Override
    public void reset(T target) {
        target._imeiText = null;
    }
}
