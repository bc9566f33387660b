// Stand-in for the support-v13 library's FragmentStatePagerAdapter (not served by Maven Central): the
// AOSP logic, small. Pages are android.app.Fragments from getItem; a page leaving the pager is removed
// from the FragmentManager after its state is saved, and gets that state back when it is made again.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter
{
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction;
    /**
     * Unlike the library's adapter, this stub has no saveState/restoreState. Saved page states and
     * live fragments are held only in these lists, for as long as this adapter object exists.
     */
    private final ArrayList<Fragment.SavedState> savedState = new ArrayList<Fragment.SavedState>();
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentPrimaryItem;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        if (fragments.size() > position && fragments.get(position) != null)
        {
            return fragments.get(position);
        }
        if (currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (savedState.size() > position && savedState.get(position) != null)
        {
            fragment.setInitialSavedState(savedState.get(position));
        }
        while (fragments.size() <= position)
        {
            fragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedState.size() <= position)
        {
            savedState.add(null);
        }
        savedState.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);
        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem)
        {
            if (currentPrimaryItem != null)
            {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null)
            {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        if (currentTransaction != null)
        {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return ((Fragment) object).getView() == view;
    }
}
