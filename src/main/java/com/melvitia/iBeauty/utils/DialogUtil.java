/*
 * Builds and shows this app's modal dialogs: a window sized in dp from constructor arguments, a
 * confirm dialog with one or two buttons, a tappable text list, and a chooser that starts a
 * navigation app. Each static helper inflates a layout, wires click listeners that dismiss the
 * dialog before calling back, then shows it. For the chooser, getMaps matches installed package
 * names against the mapPackage table and produces MapAppInfo entries. MapChooseAdapter shows them
 * in a grid, and the clicked position indexes that same list, so its type field decides which
 * intent is built.
 */
package com.melvitia.iBeauty.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.RequestMapModel;
import com.melvitia.iBeauty.view.CustomScrollView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil extends Dialog {

  public static final int MAP_UNINSTALLED = -1;
  public static final int MAP_GOOGLE      = 0;
  public static final int MAP_BRUT        = 1;
  public static final int MAP_BAIDU       = 2;
  public static final int MAP_BAR         = 3;
  public static final int MAP_AUTONAVI    = 4;

  /**
   * Holds package names in MAP_ constant order, shifted by one: a constant's package sits at index
   * constant + 1. For example, MAP_BAIDU (2) is read with get(3) and MAP_AUTONAVI (4) with get(5).
   */
  private static List<String> mapPackage = new ArrayList<String>(6);

  static {
    mapPackage.add("uninstalled");
    mapPackage.add("com.google.android.apps.maps");
    mapPackage.add("brut.googlemaps");
    mapPackage.add("com.baidu.BaiduMap");
    mapPackage.add("com.mapbar.android.mapbarmap");
    mapPackage.add("com.autonavi.minimap");
  }

  public DialogUtil(Context context) {
    super(context);
  }

  /**
   * height and width are in dp and are scaled by screen density into pixels. For example, a width
   * of 300 at density 2.0 gives 600 px. The content view is set first, and the resized window is
   * then centered.
   */
  public DialogUtil(Context context, int height, int width, int layout, int style) {
    super(context, style);
    setContentView(layout);

    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();

    float density = getDensity(context);
    int screenWidth = (int) (width * density);
    int screenHight = (int) (height * density);

    params.width = screenWidth;
    params.height = screenHight;
    params.gravity = Gravity.CENTER;

    window.setAttributes(params);
  }

  public DialogUtil(Context context, int layout, int style) {
    super(context, style);
    setContentView(layout);
  }

  private float getDensity(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();

    return dm.density;
  }

  /**
   * With flag true, the two-button row is shown: the yes button calls confirm and the no button
   * calls cancel. With flag false, only the single button is visible, and it calls confirm rather
   * than cancel. When CommonUtil.hasLength rejects a text, that text view keeps whatever the
   * layout sets.
   */
  public static void confirmAlertDialog(Context context, String content01, String content02,
      final boolean flag, final CallBackConfirmDialog callback) {
    final Dialog alertDialog = new Dialog(context, R.style.dialog);
    View v = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
    LinearLayout ll_content = (LinearLayout) v.findViewById(R.id.button_view);
    TextView tv_content01 = (TextView) v.findViewById(R.id.dialog_text01);
    TextView tv_content02 = (TextView) v.findViewById(R.id.dialog_text02);
    TextView tv_conform_yes = (TextView) v.findViewById(R.id.confirm_yes);
    TextView tv_conform_no = (TextView) v.findViewById(R.id.confirm_no);
    TextView tv_conform_no_only = (TextView) v.findViewById(R.id.confirm_no_only);

    if (CommonUtil.hasLength(content01)) {
      tv_content01.setText(content01);
    }
    if (CommonUtil.hasLength(content02)) {
      tv_content02.setText(content02);
    }
    View.OnClickListener confirm = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        if (callback != null) {
          callback.confirm();
        }
      }
    };
    View.OnClickListener cancel = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        if (callback != null) {
          callback.cancel();
        }
      }
    };
    if (flag) {
      ll_content.setVisibility(View.VISIBLE);
      tv_conform_no_only.setVisibility(View.GONE);

      tv_conform_yes.setOnClickListener(confirm);
      tv_conform_no.setOnClickListener(cancel);
    } else {
      ll_content.setVisibility(View.GONE);
      tv_conform_no_only.setVisibility(View.VISIBLE);

      tv_conform_no_only.setOnClickListener(confirm);
    }
    alertDialog.setContentView(v);
    // Outside touches and the back key are both disabled, so the buttons are the only way to close
    // this dialog, and each button reports to the callback.
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * One centered TextView row is added per entry in contents; an empty list leaves only the cancel
   * icon. A null title is shown as empty text.
   */
  public static void listAlertDialog(Context context, String tilte, List<String> contents,
      final CallBackListAlertDialog callback) {
    final Dialog alertDialog = new Dialog(context, R.style.CustomDialog);
    View v = LayoutInflater.from(context).inflate(R.layout.dialog_area_list, null);
    ImageView iv_cancel = (ImageView) v.findViewById(R.id.dialog_list_cancel);
    CustomScrollView scrollView = (CustomScrollView) v.findViewById(R.id.dialog_list_content_scrollview);
    scrollView.setCanDraw(false);
    LinearLayout ll_content = (LinearLayout) v.findViewById(R.id.dialog_list_content_layout);
    TextView tv_title = (TextView) v.findViewById(R.id.dialog_list_title);

    tv_title.setText(tilte == null ? "" : tilte);
    ll_content.removeAllViews();

    for (int i = 0; i < contents.size(); i++) {
      TextView textView = new TextView(context);

      android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      textView.setLayoutParams(textParams);
      // Only the final row gets the last-row background. A one-item list therefore uses only that
      // background.
      if (i == (contents.size() - 1)) {
        textView.setBackgroundResource(R.drawable.dialog_area_list_last_bg);
      } else {
        textView.setBackgroundResource(R.drawable.dialog_area_list_middle_bg);
      }
      textView.setTextColor(context.getResources().getColor(R.color.theme_text_dark));
      // The text size is in sp, while the padding is in raw pixels.
      textView.setTextSize(22);
      textView.setPadding(15, 15, 15, 15);
      textView.setGravity(Gravity.CENTER);
      textView.setText(contents.get(i));
      // Each pass copies i into its own final variable, so every listener reports the index of its
      // own row to choose().
      final int pos = i;
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          alertDialog.dismiss();
          if (callback != null) {
            callback.choose(pos);
          }
        }
      });
      ll_content.addView(textView);
    }

    iv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        if (callback != null) {
          callback.cancel();
        }
      }
    });

    alertDialog.setContentView(v);
    // Only outside touches are disabled here. The back key can still close this dialog, and that
    // path calls neither choose nor cancel.
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
  }

  /**
   * When getMaps finds nothing, the no_map view replaces the grid. A tap always dismisses the
   * dialog first and then launches the app matching the chosen entry's type.
   */
  public static void mapChooseDailog(final Context context, final RequestMapModel model) {
    final Dialog alertDialog = new Dialog(context, R.style.CustomDialog);
    View v = LayoutInflater.from(context).inflate(R.layout.dialog_map_choose, null);
    ImageView iv_cancel = (ImageView) v.findViewById(R.id.dialog_list_cancel);
    GridView mapGrid = (GridView) v.findViewById(R.id.map_grid);

    MapChooseAdapter adapter = new MapChooseAdapter(context);
    final List<MapAppInfo> maps = getMaps(context);
    if (maps.size() > 0) {
      v.findViewById(R.id.no_map).setVisibility(View.GONE);
      mapGrid.setVisibility(View.VISIBLE);
      adapter.setMaps(maps);
      mapGrid.setAdapter(adapter);
    } else {
      v.findViewById(R.id.no_map).setVisibility(View.VISIBLE);
      mapGrid.setVisibility(View.GONE);
    }
    mapGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        alertDialog.dismiss();
        // The destination's latitude and longitude come straight from the model, and its name is
        // URI-encoded. Any exception from Intent.getIntent or from startActivity is caught and
        // printed here.
        if (maps.get(position).type == MAP_BAIDU) {
          Intent intent;
          try {
            intent = Intent
                .getIntent("intent://map/direction?"
                    + "destination=" + "latlng:" + model.latitude + "," + model.longitude + "|name:"// 终点
                    + Uri.encode(model.name) + "&"
                    + "referer=" + "Autohome|" + "GasStation" +
                    "#Intent;" + "scheme=bdapp;" + "package=com.baidu.BaiduMap;" + "end");
            context.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (maps.get(position).type == MAP_AUTONAVI) {
          // The user's stored longLat gives the start point. Without it, the tap only closes the
          // dialog and no app is started.
          if (!CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().longLat)) {
            return;
          }
          // longLat is split on a comma, with longitude first and latitude second. For example,
          // "120.1,30.2" gives slon 120.1 and slat 30.2.
          String lng = MelvitiaApp.getInstance().getUserModel().longLat.split(",")[0]; // 用户的经度
          String lat = MelvitiaApp.getInstance().getUserModel().longLat.split(",")[1]; // 用户的纬度
          // The model's coordinates pass through CommonUtil.bd_decrypt first. The result's index 1
          // becomes dlat and index 0 becomes dlon.
          double[] data = CommonUtil.bd_decrypt(Double.parseDouble(model.latitude),
              Double.parseDouble(model.longitude));
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?"
              + "sourceApplication=" + "iBeauty" + "&" + "sname=" + "我的位置" + "&" + // 起点名称
              "slat=" + lat + "&" + // 起点坐标
              "slon=" + lng + "&" + "dname=" + Uri.encode(model.name) + // 终点名称
              "&" + "dlat=" + data[1] + "&" + // 终点坐标
              "dlon=" + data[0] + "&" + "level=" + "10" + "&" + "dev=" + "0" + "&" + "m=" + "0" + "&"
              + "t=" + "2"));
          // Pinning the package sends the intent only to the app matching mapPackage index 5.
          intent.setPackage("com.autonavi.minimap");
          context.startActivity(intent);
        }
      }
    });

    iv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });

    alertDialog.setContentView(v);
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
  }

  /**
   * Only the packages at mapPackage indices 3 and 5 are recognized, and each match takes its icon
   * from the installed app. Results follow the order of the installed-application list, and the
   * list is empty when neither app is present.
   */
  public static List<MapAppInfo> getMaps(Context context) {
    final PackageManager pm = context.getPackageManager();
    // get a list of installed apps.
    List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
    List<MapAppInfo> listMaps = new ArrayList<DialogUtil.MapAppInfo>();
    for (ApplicationInfo packageInfo : packages) {
      if (mapPackage.get(3).equals(packageInfo.packageName)) {
        MapAppInfo mapApp = new MapAppInfo();
        mapApp.icon = packageInfo.loadIcon(pm);
        mapApp.name = "百度地图";
        mapApp.type = MAP_BAIDU;
        listMaps.add(mapApp);
      }

      if (mapPackage.get(5).equals(packageInfo.packageName)) {
        MapAppInfo mapApp = new MapAppInfo();
        mapApp.icon = packageInfo.loadIcon(pm);
        mapApp.name = "高德地图";
        mapApp.type = MAP_AUTONAVI;
        listMaps.add(mapApp);
      }
    }
    return listMaps;
  }

  public static interface CallBackConfirmDialog {
    void confirm();

    void cancel();
  }

  public static interface CallBackListAlertDialog {
    void choose(int pos);

    void cancel();
  }

  /**
   * type holds one of the MAP_ constants, and the grid click handler branches on that value.
   */
  static class MapAppInfo {
    public Drawable icon;
    public String name;
    public int type;
  }

  static class MapChooseAdapter extends BaseAdapter implements View.OnClickListener {

    private List<MapAppInfo> maps;
    private LayoutInflater mInflater;
    private Context mContext;

    public MapChooseAdapter(Context context) {
      mContext = context;
      mInflater = LayoutInflater.from(mContext);
    }

    public List<MapAppInfo> getMaps() {
      return maps;
    }

    public void setMaps(List<MapAppInfo> maps) {
      this.maps = maps;
    }

    @Override
    public int getCount() {
      // With no list set, the grid shows nothing. getItem and getView, by contrast, read maps
      // directly.
      return (null == maps ? 0 : maps.size());
    }

    @Override
    public Object getItem(int position) {
      return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * View.setBackground exists from API 16 on. The annotation only tells lint that this method
     * targets that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      final MapAppInfo map = maps.get(position);

      // A recycled row reuses the ViewHolder stored in its tag, which skips findViewById. A new
      // row is inflated and gets its holder attached.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.view_map_choose, parent, false);
        holder.icon = (ImageView) convertView.findViewById(R.id.map_icon);
        holder.name = (TextView) convertView.findViewById(R.id.map_name);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.name.setText(map.name);
      holder.icon.setBackground(map.icon);
      return convertView;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      default:
        break;
      }
    }

    private class ViewHolder {
      public ImageView icon;
      public TextView name;
    }
  }
}
