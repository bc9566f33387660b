/*
 * Hosts MelvitiaFragment pages in a map keyed by request code and shows them with FragmentManager
 * transactions configured by PageConfig. currentIndex names the page on screen. setCurrentIndex
 * stores the previous value in the new page's savedStackIndex, and popBackStack restores it after
 * popping, then reloads if asked and resumes the page returned to. Only pages shown with a
 * cacheable config add a back-stack entry.
 */
package com.melvitia.iBeauty.view.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.melvitia.iBeauty.utils.AnimUtil;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MelvitiaFragmentActivity extends MelvitiaActivity {
    /**
     * Keys are the decimal text of the request code, so page 7 is stored as "7".
     */
    private Map<String, MelvitiaFragment> fragments = new HashMap<String, MelvitiaFragment>();
    private View root;
    /**
     * Integer.MIN_VALUE means no current page, and getCurrentFragment then returns null.
     */
    private int currentIndex = Integer.MIN_VALUE;

    @Override
    public void onResume() {
        super.onResume();
        if (getCurrentFragment() != null) {
            getCurrentFragment().onResume();
        }
    }

    public void addFragment(int id, MelvitiaFragment fragment) {
        fragments.put("" + id, fragment);
    }

    public void removeAllFragments() {
        Set<String> set = fragments.keySet();
        // Each fragment is removed in its own transaction, and then the map is emptied.
        for (String k : set) {
            MelvitiaFragment fragment = fragments.get(k);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        fragments.clear();
    }

    public void showFragment(PageConfig config) {
        MelvitiaFragment fragment = config.getFragment();
        // A fragment in the config is registered under its request code, replacing any earlier
        // one. Otherwise the page must already be registered, or nothing is shown.
        if (fragment == null)
            fragment = getFragment(config.getRequestCode());
        else
            this.addFragment(config.getRequestCode(), fragment);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // An already visible fragment is left as it is, and currentIndex doesn't change.
        if (fragment != null
                && !fragment.isVisible()) {

            if (config.getAnimation() != PageConfig.NO_ANIMATION) {
                AnimUtil.setCustomAnimations(transaction, config.getAnimation());
            }

            if (config.getArguments() != null) {
                fragment.setArguments(config.getArguments());
            }

            // The back-stack entry is named by the config title.
            if (config.isCacheable()) {
                transaction.addToBackStack(config.getTitle());
            }

            if (config.getHost() != null)
                fragment.setValueCallback(config.getHost());

            if (config.isNeedsRefresh()) {
                fragment.setNeedsRefresh(config.isNeedsRefresh());
            }

            // Mode 0 replaces the container's content. Any other mode shows or adds the fragment
            // in the container and hides the extra page if it is visible.
            if (config.getMode() == 0) {
                transaction.replace(config.getContainerViewId(), fragment);
            } else {
                if (fragment.isAdded())
                    transaction.show(fragment);
                else
                    transaction.add(config.getContainerViewId(), fragment);
                // hide extra ally fragment
                if (config.getExtraId() != null) {
                    Fragment extra = getFragment(config.getExtraId());
                    if (extra != null && extra.isVisible())
                        transaction.hide(extra);
                }

            }
            // Allowing state loss means the commit doesn't throw after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();
            // Makes this page current and has it remember the page shown before it.
            setCurrentIndex(config.getRequestCode());
        }
    }

    public void clearFragments() {
        Set<String> set = fragments.keySet();
        for (String k : set) {
            MelvitiaFragment fragment = fragments.get(k);
            this.getFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // After this the map is null, so addFragment, getFragment and showFragment throw a
        // NullPointerException.
        this.fragments = null;
        this.root = null;
    }

    public void clearAll() {
        // removeAllFragments empties the map first, so clearFragments then removes nothing and
        // only drops the map and root.
        removeAllFragments();
        clearFragments();
    }

    /**
     * pop stack and return true if there is any fragment to return back
     */
    public boolean popBackStack() {
        // Example: showing page 3 and then page 5 gives page 5 savedStackIndex 3. Popping reads
        // needsRefresh from page 5, sets currentIndex to 3, then calls onReload on page 3 if
        // needed, followed by onResume.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
            boolean needsRefresh = false;
            if (getCurrentFragment() != null) {
                needsRefresh = getCurrentFragment().isNeedsRefresh();
                this.currentIndex = getCurrentFragment().getSavedStackIndex();
            }
            if (getCurrentFragment() != null) {
                if (needsRefresh)
                    getCurrentFragment().onReload();
                getCurrentFragment().onResume();
            }
            return true;
        } else
            return false;
    }

    public void resumeCurrent() {
        // This assumes a current page exists; at MIN_VALUE, getCurrentFragment is null.
        getCurrentFragment().onResume();
    }

    public MelvitiaFragment getFragment(int id) {
        return fragments.get("" + id);
    }

    public View getRoot() {
        return this.root;
    }

    public void setRoot(View root) {
        this.root = root;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int index) {
        // The new page remembers the old index. An unregistered index still becomes current, and
        // getCurrentFragment then returns null.
        if (getFragment(index) != null)
            getFragment(index).setSavedStackIndex(this.currentIndex);
        this.currentIndex = index;
    }

    public MelvitiaFragment getCurrentFragment() {
        return getCurrentIndex() == Integer.MIN_VALUE ? null : getFragment(getCurrentIndex());
    }

}
