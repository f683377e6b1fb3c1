package com.eldero.android.platform.base;

/**
 * A BaseFragment told when the user sees it: onFirstUserVisible() the first time, then
 * onUserVisible()/onUserInvisible() on each later show/hide. It is shown while resumed, not hidden
 * (FragmentTransaction.hide/show) and, in a pager, its user-visible hint is set. A fragment that is
 * alone in its host is thus first visible when it resumes.
 */
public abstract class BaseLazyFragment<T extends BasePresenter> extends BaseFragment<T> {

    private boolean prepared;      // view built and initView done
    private boolean firstDone;     // onFirstUserVisible already called for this view
    private boolean shown;         // last state reported to the subclass

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    @Override
    protected void initData() {
        prepared = true;
        dispatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch();
    }

    @Override
    public void onPause() {
        dispatch(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatch();
    }

    @Override
    public void onDestroyView() {
        // A rebuilt view (e.g. in a pager) starts empty, so it gets onFirstUserVisible again.
        prepared = false;
        firstDone = false;
        super.onDestroyView();
    }

    private void dispatch() {
        dispatch(isResumed() && !isHidden() && getUserVisibleHint());
    }

    private void dispatch(boolean visible) {
        if (!prepared || visible == shown) {
            return;
        }
        shown = visible;
        if (!visible) {
            onUserInvisible();
        } else if (!firstDone) {
            firstDone = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }
}
