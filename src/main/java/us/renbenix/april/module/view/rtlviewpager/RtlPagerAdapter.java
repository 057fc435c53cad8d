/*
 * A PagerAdapter that wraps another adapter and forwards each call to it, including positions,
 * item creation and removal, saved state and observer registration. Callers can reach the wrapped
 * adapter through getDelegate. Only notifyDataSetChanged does more than forward, because it also
 * runs the base implementation.
 */
package us.renbenix.april.module.view.rtlviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class RtlPagerAdapter extends PagerAdapter {
    private final PagerAdapter delegate;

    /**
     * The wrapped adapter is fixed for the lifetime of this object. Positions given to this
     * adapter reach the delegate as the same indices, with no remapping here.
     */
    protected RtlPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    public PagerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return delegate.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return delegate.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    /**
     * The base call notifies observers held by this adapter itself. The delegate's call reaches
     * the observers added through registerDataSetObserver, because those are stored on the
     * delegate.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        delegate.notifyDataSetChanged();
    }

    /**
     * Observers are kept on the delegate rather than here, so changes announced directly by the
     * delegate also reach them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }
}
