/*
 * Hosts a two-tab "关注" screen whose pages list followed suppliers and followed barbers.
 * onCreateView inflates the layout, wires the back item and the two tab labels, places the
 * underline cursor image, and builds a ViewPager holding one AttentionPagerFragment per user type.
 * Tab taps go through TabClickListener and page swipes through UnderlineSlideListener, both handed
 * this fragment. currentIndex and updateTabColor decide which tab label is highlighted.
 */
package com.melvitia.iBeauty.me;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.salon.ui.ViewPagerAdapter;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.config.TouchItem;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class AttentionFragment extends MelvitiaFragment {
    public static final String TITLE = "关注";
    private TextView tab1;
    private TextView tab2;

    private ArrayList<TextView> tabViews;

    ViewPager viewPager;
    ImageView cursor;
    int cursorWidth;

    /**
     * Index of the highlighted tab; 0 matches the first page added, the supplier list.
     */
    int currentIndex = 0;
    int cursorOffset;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be set before the three init calls, since each looks its views up through
        // it.
        rootView = inflater.inflate(R.layout.fragment_attention, container, false);
        initViews();
        initCursor();
        initViewPager();
        return rootView;
    }

    public void initViews() {
        RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.title_left_menu);
        TouchItem backItem = new TouchItem();
        backItem.view = root;
        // Hands the back area to the base class with ACTION_BACK and separate backgrounds for the
        // released and pressed states.
        backItem.actionId = ACTION_BACK;
        backItem.releasedBackground = R.color.theme_white;
        backItem.pressedBackground = R.color.c12;
        registerItem(backItem);
        // List order fixes tab indexes: tab1 is 0 and tab2 is 1, the same order the pages are
        // added in initViewPager.
        tabViews = new ArrayList<>();
        tab1 = (TextView) rootView.findViewById(R.id.tv_guid1);
        tab2 = (TextView) rootView.findViewById(R.id.tv_guid2);
        tabViews.add(tab1);
        tabViews.add(tab2);
        TabClickListener listener = new TabClickListener(this);
        tab1.setOnClickListener(listener);
        tab2.setOnClickListener(listener);

        updateTabColor(currentIndex);
    }

    public void initCursor() {
        cursor = (ImageView) rootView.findViewById(R.id.cursor);
        // Decodes the whole bitmap only to read its width, which is in pixels for this screen's
        // density.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
                .getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Offset is half of the 20dp dimension in pixels, minus the cursor bitmap width, then
        // divided by 4; a cursor wider than that half gives a negative offset, which shifts the
        // image left.
        cursorOffset = (getResources().getDimensionPixelSize(R.dimen.size20dp) / 2 - cursorWidth);
        // Integer division truncates toward zero: a 60px dimension and a 10px cursor give (30 -
        // 10) / 4 = 5, while a 40px cursor gives (30 - 40) / 4 = -2.
        cursorOffset = cursorOffset / 4;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        // The translation only shows when the ImageView uses the matrix scale type, because the
        // image matrix is otherwise not applied.
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_01);
        viewPager.setOffscreenPageLimit(1);
        AttentionPagerFragment supplier = new AttentionPagerFragment();
        // The user type must be set before the page's view is created, because its first load
        // picks the supplier or barber request from it.
        supplier.setUserType("supplier");
        AttentionPagerFragment barber = new AttentionPagerFragment();
        barber.setUserType("barber");
        viewPager.setCurrentItem(0);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), viewPager);
        adapter.addFragment(supplier, null);
        adapter.addFragment(barber, null);
        // Page changes reach this fragment through UnderlineSlideListener, which is how currentIndex
        // and the tab colors can follow swipes.
        adapter.setPageListener(new UnderlineSlideListener(this));
    }

    /**
     * Gives every non-null tab the c8 color, then gives the tab at index the c1 color; index must
     * be 0 or 1, or get throws.
     */
    void updateTabColor(int index) {
        for (TextView item : tabViews) {
            if (item != null) {
                item.setTextColor(getResources().getColor(R.color.c8));
            }
        }
        tabViews.get(index).setTextColor(getResources().getColor(R.color.c1));
    }

    @Override
    public void handleAction(int action) {
        super.handleAction(action);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
