/*
 * Shows and edits the signed-in user's profile: head image, nickname, gender, age bracket, level,
 * mobile and WeChat binding, with starting values read from the app's user model. Each row
 * registers a TouchItem whose action ID handleAction routes either to a slide-up chooser
 * (toggleSlideWindow) or to another page. A choice in a chooser updates the row text at once and
 * sends an edit through the consumer presenter; handleServiceMessage then stores the sent codes
 * locally on success. A new head image comes from the camera (onActivityResult) or the picker
 * (onValue with op -99); it is compressed, a Qiniu token is requested, and the token reply starts
 * the upload and the head_img edit. The binding state comes from a MSG_BEAN_ACCOUNT reply and is
 * flipped by MSG_BIND_ACCOUNT replies.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.model.api.ApiBandUserInfo;
import com.melvitia.iBeauty.model.api.ApiQiniuTokenModel;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.FileUtils;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.PhotoLoader;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.iBeauty.view.imageselect.ImageItem;
import com.melvitia.iBeauty.view.imageselect.ImageSelectFragment;
import com.melvitia.libary.CustomView.RoundImageView;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyInfoFragment extends MelvitiaFragment implements View.OnClickListener,
        ServiceCallback, ValueCallback {
    public static final String TITLE = "个人信息";
    /**
     * Created in initViews and again in onActivityResult if still null; it carries the camera
     * output path under "app_filename" from launching the camera to reading the result.
     */
    private SharedPref prefs;
    /**
     * A new list is made each time the picker opens and is handed to ImageSelectFragment; the
     * picked items come back through onValue with op -99.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * The compressed head image. It is set before the Qiniu token is requested and read when the
     * token reply arrives, so a second pick before that reply changes which file is uploaded and
     * named.
     */
    private File photoFile;
    private TextView nameText, sexText, ageText, levelText, bandStatusText;
    private RoundImageView headImage;
    private LinearLayout headWindow, sexWindow, ageWindow;
    private TextView headWindowBg, sexWindowBg, ageWindowBg;
    /**
     * Distances each chooser slides, read from dimensions in initViews: 150dp for the head
     * chooser, 100dp for sex and 200dp for age.
     */
    private float headWindowHeight, sexWindowHeight, ageWindowHeight;
    /**
     * Looked up once in initViews; every request below goes through it with this fragment as the
     * ServiceCallback.
     */
    ConsumerApi presenter;
    /**
     * Holds the fields sent by the latest onClick that sent any. A success reply for an earlier
     * edit is applied using whatever this map holds at the moment the reply arrives.
     */
    private Map<String, String> pendingParams = new HashMap<String, String>();
    public Map<String, String> authInfo;
    /**
     * This flag is the only record of the binding state. A MSG_BIND_ACCOUNT reply flips it instead
     * of setting it from the server data, so the flag has to match the server before a bind or
     * unbind starts.
     */
    public boolean bandBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_info, container,
                false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        prefs = new SharedPref(activity, "app_base_ibeauty");
        presenter = (ConsumerApi) ServiceManager.getInstance().getService(
                ServiceManager.SERVICE_CONSUMER);
        // Needed by bindWeChat and by onActivityResult, so both depend on initViews having run.
        shareApi = UMShareAPI.get(activity);
        setTitle(view, TITLE, true);
        showLoading();
        // get band info
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_type", "consumer");
        // The binding info reply arrives as MSG_BEAN_ACCOUNT and sets bandBound and the status
        // text.
        showLoading();
        // The reply comes back through handleServiceMessage.
        presenter.requestBeanAccount(this, param);

        // head image
        RelativeLayout headView = (RelativeLayout) view
                .findViewById(R.id.me_info_headImg_layout);
        headImage = (RoundImageView) view.findViewById(R.id.me_info_headImg);
        // A non-empty stored image name is turned into a URL by NetUtils and loaded into the round
        // view; with no name the default user_head drawable is shown.
        if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().head_img)) {
            ImageLoader.loadImage(
                    NetUtils.getImgURL(MelvitiaApp.getInstance().getUserModel().head_img), headImage,
                    R.drawable.user_head);
        } else {
            headImage.setImageResource(R.drawable.user_head);
        }
        // registerItem links the row view to the pressed and released colours, and the actionId is
        // the value handleAction switches on.
        TouchItem headItem = new TouchItem();
        headItem.view = headView;
        headItem.actionId = CommandNum.CMD_ME_INFO_HEAD;
        headItem.releasedBackground = R.color.theme_white;
        headItem.pressedBackground = R.color.c12;
        registerItem(headItem);
        headWindow = (LinearLayout) view.findViewById(R.id.me_info_head_window);
        headWindowBg = (TextView) view.findViewById(R.id.head_window_bg);
        headWindowBg.setOnClickListener(this);
        headWindowHeight = getResources().getDimension(R.dimen.size150dp);

        TextView headCamera = (TextView) view
                .findViewById(R.id.me_info_head_camera);
        headCamera.setOnClickListener(this);
        TextView headPhoto = (TextView) view
                .findViewById(R.id.me_info_head_photo);
        headPhoto.setOnClickListener(this);
        TextView headCancel = (TextView) view
                .findViewById(R.id.me_info_head_cancel);
        headCancel.setOnClickListener(this);

        // name
        RelativeLayout nameLayout = (RelativeLayout) view
                .findViewById(R.id.me_info_name_layout);
        nameText = (TextView) view.findViewById(R.id.me_info_name);
        if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().nickname)) {
            nameText.setText(MelvitiaApp.getInstance().getUserModel().nickname);
            nameText.setTextColor(getResources().getColor(R.color.c9));
        }
        TouchItem nameItem = new TouchItem();
        nameItem.view = nameLayout;
        nameItem.actionId = CommandNum.CMD_ME_INFO_NAME;
        nameItem.releasedBackground = R.color.theme_white;
        nameItem.pressedBackground = R.color.c12;
        registerItem(nameItem);

        // sex
        RelativeLayout sexLayout = (RelativeLayout) view
                .findViewById(R.id.me_info_sex_layout);
        sexText = (TextView) view.findViewById(R.id.me_info_sex);
        if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().gender)) {
            // The stored code "0" shows 女 and any other non-empty code shows 男, matching the codes
            // onClick sends ("0" for 女, "1" for 男).
            sexText.setText(MelvitiaApp.getInstance().getUserModel().gender.equals("0") ? "女" : "男");
            sexText.setTextColor(getResources().getColor(R.color.c9));
        }
        TouchItem sexItem = new TouchItem();
        sexItem.view = sexLayout;
        sexItem.actionId = CommandNum.CMD_ME_INFO_SEX;
        sexItem.releasedBackground = R.color.theme_white;
        sexItem.pressedBackground = R.color.c12;
        registerItem(sexItem);
        sexWindow = (LinearLayout) view.findViewById(R.id.me_info_sex_window);
        sexWindowBg = (TextView) view.findViewById(R.id.sex_window_bg);
        sexWindowBg.setOnClickListener(this);
        sexWindowHeight = getResources().getDimension(R.dimen.size100dp);
        TextView sexMr = (TextView) view.findViewById(R.id.me_info_sex_mr);
        sexMr.setOnClickListener(this);
        TextView sexMiss = (TextView) view.findViewById(R.id.me_info_sex_miss);
        sexMiss.setOnClickListener(this);

        // age
        RelativeLayout ageLayout = (RelativeLayout) view
                .findViewById(R.id.me_info_age_layout);
        ageText = (TextView) view.findViewById(R.id.me_info_age);
        String age_tag = MelvitiaApp.getInstance().getUserModel().age_tag;
        if (CommonUtil.hasLength(age_tag)) {
            // age_tag is used as an index into this array, so it must be "0" to "4"; for example
            // "3" shows 80后. These are the same codes onClick sends.
            ageText.setText(new String[] {"其他", "60后", "70后", "80后", "90后"}[Integer.parseInt(age_tag)]);
            ageText.setTextColor(getResources().getColor(R.color.c9));
        }
        TouchItem ageItem = new TouchItem();
        ageItem.view = ageLayout;
        ageItem.actionId = CommandNum.CMD_ME_INFO_AGE;
        ageItem.releasedBackground = R.color.theme_white;
        ageItem.pressedBackground = R.color.c12;
        registerItem(ageItem);
        ageWindow = (LinearLayout) view.findViewById(R.id.me_info_age_window);
        ageWindowBg = (TextView) view.findViewById(R.id.age_window_bg);
        ageWindowBg.setOnClickListener(this);
        ageWindowHeight = getResources().getDimension(R.dimen.size200dp);
        TextView age90 = (TextView) view.findViewById(R.id.me_info_age_90);
        age90.setOnClickListener(this);
        TextView age80 = (TextView) view.findViewById(R.id.me_info_age_80);
        age80.setOnClickListener(this);
        TextView age70 = (TextView) view.findViewById(R.id.me_info_age_70);
        age70.setOnClickListener(this);
        TextView age60 = (TextView) view.findViewById(R.id.me_info_age_60);
        age60.setOnClickListener(this);
        TextView ageOther = (TextView) view
                .findViewById(R.id.me_info_age_other);
        ageOther.setOnClickListener(this);

        // level
        RelativeLayout levelLayout = (RelativeLayout) view
                .findViewById(R.id.me_info_level_layout);
        levelText = (TextView) view.findViewById(R.id.me_info_level);
        // A missing score counts as 0, which shows LV2.
        int level_score = (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().level_score)) ? Integer
                .parseInt(MelvitiaApp.getInstance().getUserModel().level_score) : 0;
        // Bands: 0–1999 is LV2, 2000–9999 is LV3, 10000–29999 is LV4, and 30000 or more is LV5.
        // For example, 12000 shows LV4. A negative score matches no branch, so the layout's own
        // text stays.
        if (level_score >= 0 && level_score < 2000) {
            levelText.setText("LV2");
        } else if (level_score < 10000) {
            levelText.setText("LV3");
        } else if (level_score >= 10000 && level_score < 30000) {
            levelText.setText("LV4");
        } else if (level_score >= 30000) {
            levelText.setText("LV5");
        }
        TouchItem levelItem = new TouchItem();
        levelItem.view = levelLayout;
        levelItem.actionId = CommandNum.CMD_ME_INFO_LEVEL;
        levelItem.releasedBackground = R.color.theme_white;
        levelItem.pressedBackground = R.color.c12;
        registerItem(levelItem);

        // mobile
        TextView mobile = (TextView) view.findViewById(R.id.me_info_mobile);
        if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().mobile)) {
            mobile.setText(MelvitiaApp.getInstance().getUserModel().mobile);
            mobile.setTextColor(getResources().getColor(R.color.c9));
        }

        // bind card
        bandStatusText = (TextView) view
                .findViewById(R.id.me_info_band_status);
        // The binding-status text is the only row wired to MyInfoClickListener, which gets this
        // fragment.
        bandStatusText.setOnClickListener(new MyInfoClickListener(this));
    }

    @Override
    public void handleAction(int actionID) {
        super.handleAction(actionID);
        if (actionID == CommandNum.CMD_ME_INFO_HEAD) {
            // The same toggle both opens and closes a chooser, because toggleSlideWindow reads the
            // current state from the window's tag.
            toggleSlideWindow(headWindow, headWindowBg, headWindowHeight);
        } else if (actionID == CommandNum.CMD_ME_INFO_NAME) {
            PageConfig pc = new PageConfig(
                    MainActivity.tabRootId,
                    CommandNum.VIEW_ME_INFO_MODINAME,
                    new ModiNameFragment());
            pc.setTitle(ModiNameFragment.NAME_TITLE);
            // The name page gets this fragment as its host. onValue handles op 1 by showing a new
            // name and op 2 by showing a message.
            pc.setHost(this);
            activity.showFragment(pc);
        } else if (actionID == CommandNum.CMD_ME_INFO_SEX) {
            toggleSlideWindow(sexWindow, sexWindowBg, sexWindowHeight);
        } else if (actionID == CommandNum.CMD_ME_INFO_AGE) {
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
        } else if (actionID == CommandNum.CMD_ME_INFO_LEVEL) {
            PageConfig pc = new PageConfig(
                    MainActivity.tabRootId,
                    CommandNum.VIEW_ME_INFO_LEVEL,
                    new MyLevelFragment());
            pc.setTitle(MyLevelFragment.TITLE);
            activity.showFragment(pc);
        }
    }

    @Override
    public void onClick(View view) {
        // Each click starts an empty map. A request is sent only if the case that ran added a
        // field; otherwise the map of the edit still awaiting its reply is kept.
        Map<String, String> sentParams = pendingParams;
        pendingParams = new HashMap<String, String>();
        switch (view.getId()) {
        case R.id.head_window_bg:
            toggleSlideWindow(headWindow, headWindowBg, headWindowHeight);
            break;
        // The photo path is saved in prefs before the camera starts because onActivityResult reads
        // it back from there. Request code 1 is the value that onActivityResult matches.
        case R.id.me_info_head_camera:
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                String filepath = PhotoLoader.getFilename();
                prefs.putString("app_filename", filepath);
                i.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(filepath)));
                // The chooser is closed before the camera activity starts.
                toggleSlideWindow(headWindow, headWindowBg, headWindowHeight);
                startActivityForResult(i, 1);
            } else {
                showToast("请插入SD卡!");
            }
            break;
        case R.id.me_info_head_cancel:
            toggleSlideWindow(headWindow, headWindowBg, headWindowHeight);
            break;
        case R.id.me_info_head_photo: {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                selectedImages = new ArrayList<ImageItem>();
                PageConfig pc = new PageConfig(
                        MainActivity.tabRootId,
                        990, new ImageSelectFragment(
                                selectedImages, 1));
                // With this fragment as host, the picked list reaches onValue with op -99.
                pc.setHost(this);
                pc.setTitle(ImageSelectFragment.TITLE);
                toggleSlideWindow(headWindow, headWindowBg, headWindowHeight);
                activity.showFragment(pc);
            } else {
                showToast("请插入SD卡!");
                return;
            }
            break;
        }
        case R.id.sex_window_bg:
            toggleSlideWindow(sexWindow, sexWindowBg, sexWindowHeight);
            break;
        case R.id.me_info_sex_mr:
            toggleSlideWindow(sexWindow, sexWindowBg, sexWindowHeight);
            // Gender codes: "1" is 男 and "0" is 女. The text changes now, and the code is saved
            // locally only when the edit reply succeeds.
            pendingParams.put("gender", "1");
            sexText.setText("男");
            sexText.setTextColor(getResources().getColor(R.color.c9));
            break;
        case R.id.me_info_sex_miss:
            toggleSlideWindow(sexWindow, sexWindowBg, sexWindowHeight);
            pendingParams.put("gender", "0");
            sexText.setText("女");
            sexText.setTextColor(getResources().getColor(R.color.c9));
            break;
        case R.id.age_window_bg:
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
            break;
        case R.id.me_info_age_60:
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
            // Age codes: 1 is 60s, 2 is 70s, 3 is 80s, 4 is 90s, 0 is other. The code is what is
            // saved locally after success.
            pendingParams.put("age_tag", "1");
            ageText.setText("60后");
            ageText.setTextColor(getResources().getColor(R.color.c9));
            break;
        case R.id.me_info_age_70:
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
            pendingParams.put("age_tag", "2");
            ageText.setText("70后");
            ageText.setTextColor(getResources().getColor(R.color.c9));
            break;
        case R.id.me_info_age_80:
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
            pendingParams.put("age_tag", "3");
            ageText.setText("80后");
            ageText.setTextColor(getResources().getColor(R.color.c9));
            break;
        case R.id.me_info_age_90:
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
            pendingParams.put("age_tag", "4");
            ageText.setText("90后");
            ageText.setTextColor(getResources().getColor(R.color.c9));
            break;
        case R.id.me_info_age_other:
            toggleSlideWindow(ageWindow, ageWindowBg, ageWindowHeight);
            pendingParams.put("age_tag", "0");
            ageText.setText("其他");
            ageText.setTextColor(getResources().getColor(R.color.c9));
            break;
        default:
            break;
        }
        // Only sex and age choices add fields. Taps that only open or close a chooser, or start a
        // photo, send nothing.
        if (pendingParams.size() > 0) {
            presenter.editConsumer(this, pendingParams);
        } else {
            pendingParams = sentParams;
        }
    }

    /**
     * Opens WeChat OAuth with weChatAuthListener. shareApi must already be set by initViews.
     */
    public void bindWeChat() {
        shareApi.doOauthVerify(activity, shareMedia,
                weChatAuthListener);
        authInProgress = true;
    }

    /**
     * Each listener gets this fragment, so auth, platform info and delete-auth results can reach
     * its state, such as bandBound and authInProgress.
     */
    private UMAuthListener weChatAuthListener = new MyInfoAuthListener(this);
    UMAuthListener platformInfoListener = new MyInfoBindListener(this);
    UMAuthListener deleteAuthListener = new MyInfoDeleteAuthListener(this);
    UMShareAPI shareApi;
    public boolean authInProgress = false;
    SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;

    @Override
    public void handleServiceMessage(ServiceMessage sm) {
        // The progress indicator is dismissed before the null check, so every reply clears it,
        // even an empty one.
        dismissProgress();
        if (sm == null || sm.content == null) {
            return;
        }
        if (sm.what == ConsumerApi.MSG_EDIT_PROFILE) {
            ApiUserModel apiUserModel = (ApiUserModel) sm.content;
            // handleTokenStatus gets the code of every edit reply, whatever its outcome.
            handleTokenStatus(apiUserModel.code);
            // On success the local copies take the codes that were sent, as the server stores them.
            if (apiUserModel.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
                // Only age_tag and gender entries are copied to AccountUtils and the user model.
                // Any other key in the map, such as head_img, is skipped here.
                for (Map.Entry<String, String> param : pendingParams.entrySet()) {
                    if (param.getKey().equals("age_tag")) {
                        AccountUtils.setAge(activity, param.getValue());
                        MelvitiaApp.getInstance().getUserModel().age_tag = param.getValue();
                    } else if (param.getKey().equals("gender")) {
                        AccountUtils.setGender(activity, param.getValue());
                        MelvitiaApp.getInstance().getUserModel().gender = param.getValue();
                    }
                }
            }
        } else if (sm.what == ConsumerApi.MSG_UPLOAD_TOKEN) {
            ApiQiniuTokenModel apiQiniuToken = (ApiQiniuTokenModel) sm.content;
            if (apiQiniuToken.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                String uploadToken = apiQiniuToken.data.uploadToken;
                // The upload key is the compressed file's name, and the same name is sent as
                // head_img and stored locally.
                new UploadManager().put(photoFile, photoFile.getName(),
                        uploadToken,
                        new MyInfoQiniuListener(this),
                        null);
                // The head_img edit and the local updates run right after the upload call, not
                // from MyInfoQiniuListener, so the stored name changes whatever the upload's
                // outcome.
                Map<String, String> params = new HashMap<String, String>();
                params.put("head_img", photoFile.getName());
                presenter.editConsumer(this, params);
                AccountUtils.setUserIcon(activity, photoFile.getName());
                MelvitiaApp.getInstance().getUserModel().head_img = photoFile.getName();
            } else {
                // A failure code that is not an expired token gets no message.
                if (isTokenExpired(apiQiniuToken.code)) {
                    showToast("登录已过期");
                    activity.startActivity(new Intent(activity,
                            LoginActivity.class));
                }
            }
        } else if (sm.what == ConsumerApi.MSG_BEAN_ACCOUNT) {
            ApiBandUserInfo bandUser = (ApiBandUserInfo) sm.content;
            if (bandUser.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                // A non-empty unionid means bound; an empty or missing one means unbound.
                if (CommonUtil.hasLength(bandUser.data.unionid)) {
                    bandBound = true;
                } else {
                    bandBound = false;
                }
                updateBandStatus(bandUser.data.card_name);
            } else {
                showToast(bandUser.msg);
            }
        } else if (sm.what == ConsumerApi.MSG_BIND_ACCOUNT) {
            ApiBandUserInfo bandUser = (ApiBandUserInfo) sm.content;
            if (bandUser.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                // The flag is inverted rather than read from the reply. Unbound to bound shows
                // 绑定成功, and bound to unbound shows 解绑成功.
                if (bandBound) {
                    bandBound = false;
                    showToast("解绑成功");
                } else {
                    bandBound = true;
                    showToast("绑定成功");
                }
                updateBandStatus(bandUser.data.card_name);
            } else {
                showToast(bandUser.msg);
            }
        }
    }

    /**
     * Bound with card_name "Amy" shows "微信用户 Amy"; unbound shows 未绑定 and ignores the name.
     */
    private void updateBandStatus(String card_name) {
        if (!bandBound) {
            bandStatusText.setText("未绑定");
        } else {
            bandStatusText.setText("微信用户 " + card_name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1: // 拍照
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // prefs is rebuilt here because this method can run before initViews has set
                    // it.
                    if (prefs == null) {
                        prefs = new SharedPref(activity,
                                "app_base_ibeauty");
                    }
                    // The path stored when the camera was launched; the default "" is used if none
                    // was stored.
                    String filename = prefs.getString("app_filename", "");
                    photoFile = FileUtils.getFile(PhotoLoader
                            .compressImage(filename));
                    PhotoLoader.getInstance().loadImage(photoFile.getPath(),
                            headImage, false);
                    // 请求七牛token
                    presenter.requestQiniuToken(this, photoFile.getName());
                    // The camera's full-size file is deleted after compression. photoFile, the
                    // compressed copy, is kept for the upload that follows the token reply.
                    File f = new File(filename);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    // Any failure while compressing, loading or requesting is reported as a bad
                    // photo, and no token request is sent.
                    e.printStackTrace();
                    showToast("拍摄的图片不符合格式,请重新拍摄");
                }
            }
            break;
        default:
            break;
        }
        // Every result, including request code 1, is passed on to the base class and then to
        // UMShareAPI, so the WeChat OAuth result reaches its listener.
        super.onActivityResult(requestCode, resultCode, data);

        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onValue(int op, Object value) {
        // Op codes: 1 is a new nickname to show, 2 is a message to toast, and -99 is the list from
        // the image picker.
        if (op == 1) {
            nameText.setText(value.toString());
            nameText.setTextColor(getResources().getColor(R.color.c9));
        } else if (op == 2) {
            showToast(value.toString());
        } else if (op == -99) {
            // Only the first picked item is used, and its tag is the path that gets compressed.
            ArrayList<ImageItem> dataList = (ArrayList<ImageItem>) value;
            if (dataList != null && dataList.size() > 0) {
                try {
                    photoFile = FileUtils.getFile(PhotoLoader
                            .compressImage(dataList.get(0).tag));
                    PhotoLoader.getInstance().loadImage(photoFile.getPath(),
                            headImage, false);
                    // 请求七牛token
                    presenter.requestQiniuToken(this, photoFile.getName());
                } catch (ArithmeticException e) {
                    showToast("选择的图片不符合格式,请重新选择");
                }
            }
        }
    }

    private void toggleSlideWindow(View window, View windowBg,
            float dimensHeight) {
        // The window's tag holds the expanded flag; a null tag counts as collapsed, so the first
        // call opens the window.
        boolean isExpanded = (window.getTag() != null) && ((Boolean) window.getTag()).booleanValue();
        if (isExpanded) {
            // Collapse: the window slides down by its height over 400 ms, and the listener
            // receives both the window and its background.
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
                    dimensHeight);
            ta.setDuration(400);
            ta.setAnimationListener(new HideViewsOnAnimationListener(this, window,
                    windowBg));
            window.startAnimation(ta);
            // The tag flips as soon as the animation starts, so a second tap during the slide
            // reverses it.
            window.setTag(false);
        } else {
            // Expand: the window starts shifted down by its height and slides up to its place. The
            // window and its background are made visible as the animation starts.
            TranslateAnimation ta = new TranslateAnimation(0, 0, dimensHeight,
                    0);
            ta.setDuration(400);
            window.startAnimation(ta);
            window.setTag(true);
            window.setVisibility(View.VISIBLE);
            windowBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The base activity field is set from the attaching activity only if it is not already
        // set; initViews and the requests depend on it.
        if (super.activity == null) {
            super.activity = (MelvitiaFragmentActivity) activity;
        }
    }
}
