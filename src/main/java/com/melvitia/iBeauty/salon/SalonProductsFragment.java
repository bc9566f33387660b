/*
 * Lists a salon's products grouped by category, with a side menu for switching categories and a
 * dialog that shows a product's web page. initViews requests the product list.
 * handleServiceMessage groups the reply into productsByCategory by category id, calls buildMenu to
 * add one menu row per category, highlights the first row and fills the list through
 * showProductsForCategory. A menu click moves the cursor with moveCursor and swaps the list
 * contents. A product click loads the product's url into the dialog's WebView and calls
 * startTimer, which steps the circular progress bar until it reaches 100 or the dialog closes.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.SalonProductModel;
import com.melvitia.iBeauty.model.api.ApiProductListModel;
import com.melvitia.iBeauty.salon.ui.SalonProductHolder;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.libary.CustomView.CircleProgressBar;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SalonProductsFragment extends MelvitiaFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ServiceCallback {

	public static final String TITLE = "美发项目";

    private LinearLayout menuLayout;
    private ImageView menuCursor;
    private List<SalonProductModel.ProductCategory> categories;

    private ItemAdapter adapter;
    private PullToRefreshListView listView;
    private ApiService productService;
    /**
     * The LinkedHashMap keeps categories in the order they first appear in the reply, which is
     * also the menu order and decides which category is shown first.
     */
    private Map<String, List<SalonProductModel>> productsByCategory;

    private String selectedCategoryId;
    private String salonId, salonName,salonMobile;

    /**
     * Pixel sizes set in buildMenu and used by moveCursor to place the cursor.
     */
    int itemHeight, itemMargin;

    private ArrayList<TextView> menuTextViews;
    /**
     * Null until buildMenu computes it; moveCursor unboxes it, so moveCursor must not run before a
     * non-empty menu is built.
     */
    private Integer cursorOffset;

    Dialog introDialog;
    WebView introWebView;
    CircleProgressBar progressBar;
    RelativeLayout webLoadingLayout;

    /**
     * Drives the progress bar while the dialog's page loads; it is set to null whenever it is
     * cancelled so that the close paths can test it.
     */
    Timer timer;
    int timerTick = 0;
	/**
	 * Milliseconds between progress steps, so 100 steps of 10 ms fill the bar in about one second.
	 */
	private int timerPeriod = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_products, container, false);
		initViews(root);
        initIntroDialog();
		return root;
	}

	private void initViews(View rootView) {
		setTitle(rootView, TITLE, true);

        productService = (ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API);

        productsByCategory = new LinkedHashMap<String, List<SalonProductModel>>();
        categories = new ArrayList<SalonProductModel.ProductCategory>();

        salonId = getArguments().getString("sid");
        salonName = getArguments().getString("sName");
        salonMobile = getArguments().getString("sMobile");
        adapter = new ItemAdapter();
		listView = (PullToRefreshListView) rootView.findViewById(R.id.salon_products_list);
		// Pull-to-refresh is turned off; the list is filled once from the product reply.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        menuLayout = (LinearLayout)rootView.findViewById(R.id.product_menu_layout);
        menuCursor = (ImageView)rootView.findViewById(R.id.product_menu_cut);

        showProgress("正在获取美发项目...");
        // The "type" argument is forwarded with the request; toItems reads it again and treats
        // "barber" specially.
        productService.loadProductList(this, salonId, getArguments().getString("type"));
	}

    /**
     * Called from handleServiceMessage after grouping. Each menu row takes its category from the
     * first product in its list, which exists because a list is only created with a product in it.
     * The first row uses the top layout and hides its image when it is the only row, the last row
     * uses the bottom layout, and the rest use the center layout. tag_01 holds the row index and
     * tag_02 the category id, which onClick reads back.
     */
    private void buildMenu() {
        menuTextViews = new ArrayList<TextView>();
        if(productsByCategory != null && productsByCategory.size() > 0) {
            int idx = 0;
            for(String key: productsByCategory.keySet()) {
                SalonProductModel.ProductCategory category = productsByCategory.get(key).get(0).category;
                View item = null;
                if(idx == 0) {
                    item = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_top, null);
                    if(productsByCategory.size() == 1) {
                        item.findViewById(R.id.product_menu_img).setVisibility(View.GONE);
                    }
                } else if(idx == productsByCategory.size() -1) {
                    item = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_bottom, null);
                } else {
                    item = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_center, null);
                }
                TextView textView = (TextView) item.findViewById(R.id.product_menu_text);
                menuTextViews.add(textView);
                textView.setText(category.name);
                item.setTag(R.id.tag_01, idx);
                item.setTag(R.id.tag_02, category.id);
                item.setOnClickListener(this);
                menuLayout.addView(item);
                idx++;

            }

            // Worked example: heightPixels 1920 and itemHeight 150 give contentHeight 1470. 1470 /
            // 5 is 294 by integer division, minus an itemMargin of 45 gives 249, and / 4.7
            // truncates to 52, so the step in moveCursor is 52 * 5 + 45 = 305 px. Two categories
            // use 4.7; any other count uses 4.6.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.size50dp);
            int contentHeight = dm.heightPixels - itemHeight * 3;
            itemMargin = activity.getResources().getDimensionPixelSize(R.dimen.size15dp);
            if(productsByCategory.size() == 2) {
                cursorOffset = (int) ((contentHeight / 5 - itemMargin) / 4.7);
            } else {
                cursorOffset = (int) ((contentHeight / 5 - itemMargin) / 4.6);
            }
        } else {
            showToast("还没有美发项目");
        }
    }

    @Override
    public void onClick(View v) {
        // The tags set in buildMenu give the row index for the cursor and the category id for the
        // list.
        moveCursor((Integer) v.getTag(R.id.tag_01));
        selectedCategoryId = v.getTag(R.id.tag_02).toString();
        showProductsForCategory();
    }

    private void showProductsForCategory() {
        adapter.clearItems();
        // clearItems runs first, so a category without products leaves the list empty alongside
        // the toast.
        if(productsByCategory.get(selectedCategoryId) != null) {
            adapter.addItems(toItems(productsByCategory.get(selectedCategoryId)));
        } else {
            showToast("该分类还没有美发项目");
        }
        adapter.notifyDataSetChanged();
    }

    private List<ItemView> toItems(List<SalonProductModel> products) {
        List<ItemView> result = new ArrayList<ItemView>();
        for(SalonProductModel p: products) {
            SalonProductHolder item = new SalonProductHolder(activity, this, p);
            item.setSalonName(salonName);
            item.setMobile(salonMobile);
            item.setTime(getArguments().getString("time"));
            item.setCategoryName(getCategoryName(selectedCategoryId));
            item.setPhones(getArguments().getStringArrayList("phones"));
            item.setSalonId(salonId);
            // Throws if "type" is missing. For barber lists, salonId is passed as the barber id
            // and the "sId" argument as the barber's salon id.
            if(getArguments().getString("type").equals("barber")) {
                item.setUrl(getArguments().getString("url"));
                item.setBarberId(salonId);
                item.setBarberSalonId(getArguments().getString("sId"));
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Animates the cursor from the previous row to row pos; for example, moving from 0 to 2 with a
     * 305 px step slides it from 0 to 610 px. setFillAfter keeps the cursor at the end position,
     * because a TranslateAnimation does not move the view itself. selectedIndex is updated before
     * the rows are highlighted.
     */
    public void moveCursor(int pos) {
        int step = cursorOffset * 5 + itemMargin;
        Animation animate = new TranslateAnimation(0, 0, selectedIndex * step, pos* step);
        selectedIndex = pos;
        animate.setFillAfter(true);
        animate.setDuration(200);
        menuCursor.startAnimation(animate);
        highlightMenu(selectedIndex);
    }

    /**
     * Index of the highlighted menu row; it starts at 0 to match the first row highlighted after
     * loading.
     */
    private int selectedIndex;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before indexing the adapter, so list position 1
        // maps to adapter item 0.
        SalonProductModel model = ((SalonProductHolder) adapter.getItem(position - 1)).getProduct();
        introWebView.loadUrl(model.url);
        introDialog.show();
        // The dialog shows at once, and the timer advances the progress bar while the page loads.
        startTimer();
    }

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        listView.onRefreshComplete();
        dismissProgress();
        if(message != null && message.content != null) {
            // Only the product list is handled; other replies just stop the refresh and progress
            // indicators.
            if(message.what == ApiService.MSG_PRODUCT_LIST) {
                ApiProductListModel model = (ApiProductListModel) message.content;
                if(model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                    // Each product joins the list for its category id; the first product with a
                    // new id also adds that category to categories, so categories holds each id
                    // once, in first-seen order.
                    for(SalonProductModel product: model.data) {
                        if(productsByCategory.get(product.category.id) != null) {
                            productsByCategory.get(product.category.id).add(product);
                        } else {
                            List<SalonProductModel> products = new ArrayList<SalonProductModel>();
                            products.add(product);
                            productsByCategory.put(product.category.id, products);
                            categories.add(product.category);

                        }
                    }
                    buildMenu();
                    // highlightMenu indexes menuTextViews directly, so with no categories the page
                    // stops at the toast buildMenu showed.
                    if(menuTextViews.isEmpty())
                        return;
                    highlightMenu(0);
                    // The loop reads only the first key, the first category in the reply, to match
                    // row 0 highlighted above.
                    for(String key: productsByCategory.keySet()) {
                        selectedCategoryId = key;
                        break;
                    }
                    showProductsForCategory();
                } else if(model.code.equals(ConstData.STATUS_FAIL_NONE)) {
                    showToast("还没有美发项目");
                }
            }
        }
    }

    /**
     * Builds the product dialog each time the view is created. The close icon and the dismiss
     * listener both stop the WebView and cancel the timer, and the null check lets both run in
     * turn when the close icon dismisses the dialog. Back presses and outside touches are
     * disabled, so the close icon is how the user leaves the dialog.
     */
    private void initIntroDialog() {
        introDialog = new Dialog(activity, R.style.dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_product_intro, null);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.intor_web_shut);
        webLoadingLayout = (RelativeLayout)contentView.findViewById(R.id.web_loading_layout);
        progressBar = (CircleProgressBar)contentView.findViewById(R.id.web_progress);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                   introWebView.stopLoading();
                   if (timer != null) {
                       timer.cancel();
                       timer = null;
                   }
                   if(introDialog.isShowing()) {
                       introDialog.dismiss();
                   }
            }
        });
        introWebView = (WebView) contentView.findViewById(R.id.intor_web);
        introWebView.setBackgroundColor(Color.TRANSPARENT);
        // The loading overlay is hidden both when the page finishes and when it fails.
        introWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
                webLoadingLayout.setVisibility(View.GONE);
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
                webLoadingLayout.setVisibility(View.GONE);
            }
        });
        introDialog.setContentView(contentView);

        introDialog.setCanceledOnTouchOutside(false);

        introDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                introWebView.stopLoading();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });

    introDialog.setCancelable(false);
	}


    /**
     * Resets timerTick and schedules a non-daemon Timer that fires every timerPeriod ms starting
     * now. Each tick increments timerTick on the timer thread and posts to handler, which was
     * created on the calling thread. The runnable then forwards to progressHandler, which sets the
     * bar and cancels the timer once timerTick reaches 100. The Handlers need a Looper, so this
     * must be called on a thread that has one, such as the main thread.
     */
    public void startTimer(){
        timerTick = 0;
        final Handler handler = new Handler();
        final Handler progressHandler = new Handler(){
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressBar.setProgress(timerTick);

                if(timerTick >= 100){
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        };
        timer = new Timer(false);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTick++;
                handler.post(runnable);
            }
        }, 0, timerPeriod);
    }

    /**
     * Linear search of categories that returns "" when the list is empty or no id matches;
     * categoryId must be non-null whenever categories is non-empty.
     */
    public String getCategoryName(String categoryId){
        if(categories!= null && categories.size()>0){
            for(SalonProductModel.ProductCategory category: categories){
                if(categoryId.equals(category.id)){
                    return category.name;
                }
            }
        }
        return "";
    }

    /**
     * Greys every menu row with c16 and then colours row idx with c1; idx must be a valid index
     * into menuTextViews.
     */
    private void highlightMenu(int idx) {
        for(TextView tv: menuTextViews) {
            if(tv != null)
                tv.setTextColor(getResources().getColor(R.color.c16));
        }
        menuTextViews.get(idx).setTextColor(getResources().getColor(R.color.c1));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first attach sets the activity field, which is used to inflate views, build the
        // dialog and read the display size.
        if(this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }


}
