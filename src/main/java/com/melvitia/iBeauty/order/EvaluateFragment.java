/*
 * Collects a customer's review of an order and submits it. The review has three star ratings,
 * chosen tags, a wait time picked from a slide-up panel, free text and up to three photos taken
 * with the camera or chosen in a picker. Submitting first checks the form and disables the button,
 * then asks ConsumerApi for an upload token. When the token arrives, each photo is uploaded and a
 * ReviewModel is built from the views and the fragment arguments and sent through ApiService.
 * Every reply lands in handleServiceMessage, sorted by sender and message code. Photos collect in
 * imageFiles from onActivityResult and onValue, and refreshPhotoViews shows them in three image
 * views.
 */
package com.melvitia.iBeauty.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.ReviewModel;
import com.melvitia.iBeauty.model.TagModel;
import com.melvitia.iBeauty.model.api.ApiQiniuTokenModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiTagListModel;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.FileUtils;
import com.melvitia.iBeauty.utils.PhotoLoader;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.TagGroupView;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.iBeauty.view.imageselect.ImageItem;
import com.melvitia.iBeauty.view.imageselect.ImageSelectFragment;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, service callback and value callback, so every request it
 * starts reports back to handleServiceMessage and picker results come back to onValue; the
 * anonymity and tag listeners are separate objects that receive this fragment.
 */
public class EvaluateFragment extends MelvitiaFragment implements View.OnClickListener, ServiceCallback, ValueCallback {
    /** Title of Fragment. */
    public static final String TITLE = "评价";
    
    /** Views of Fragment. */
    private View rootView;
    /**
     * The three ratings must each be above zero to submit; their whole-star part is doubled when
     * sent.
     */
    private RatingBar serviceRating;
    private RatingBar skillRating;
    private RatingBar envRating;
    private TextView submitButton; // 提交评价
    private LinearLayout tagLayout;
    private TagGroupView tagGroupView;
    private TextView waitTimeText;
    /**
     * Slide-up panel for choosing the wait time; evaluateWindowHeight is the distance it slides.
     */
    private LinearLayout evaluateTimeWindow;
    private TextView evaluateTimeWindowBg;
    private float evaluateWindowHeight;
    private EditText contentEdit;
    Button anonymousButton;
    
    /**
     * Slide-up panel offering camera, album or cancel; headWindowHeight is its slide distance.
     */
    private LinearLayout headWindow;
    private TextView headWindowBg;
    private float headWindowHeight;
    private ImageView cameraView;
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    
    /**
     * Package-private; its values become review_tags, and submit is refused while it is empty.
     * Keying by string keeps each tag in at most once.
     */
    Map<String, TagModel> selectedTags;
    
    /** Services for API. */
	private ApiService reviewService;
	private ConsumerApi uploadService;
	
	/** Preference manager. */
	private SharedPref prefs;
	
	/** Images selected. */
	private ArrayList<ImageItem> selectedImages; // 选择的图片文件
	/**
	 * Compressed photo files in the order they were added; the count sets the picker limit and
	 * which image views are shown.
	 */
	private List<File> imageFiles;
	/**
	 * Set from each token reply and used for every upload in that batch.
	 */
	private String uploadToken; // 图片上传
    
    /**
     * Sent unchanged as is_anonymous.
     */
    String isAnonymous = "0"; // 是否匿名
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here, because the fragment machinery adds the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_evaluate, container, false);
		initViews();
		return rootView;
	}

	/**
	 * Needs rootView inflated and activity set, so it runs from onCreateView after onAttach; the
	 * final tag request answers later in handleServiceMessage.
	 */
	private void initViews() {
		// Each service is cast to its own type; swapping the two ids would fail at these casts.
		reviewService = (ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API);
		uploadService = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		// Same preference file name that onActivityResult uses when it has to rebuild prefs.
		prefs = new SharedPref(activity, "app_base_ibeauty");
		imageFiles = new ArrayList<File>();
		selectedTags = new HashMap<String, TagModel>();
		
		// 初始化标题栏
		setTitle(rootView, TITLE, true);
		
		// 匿名评价
		anonymousButton = (Button) rootView.findViewById(R.id.bt_is_anonymous);
		anonymousButton.setOnClickListener(new EvaluateToggleListener(this));

		// 初始化星评
        serviceRating = (RatingBar) rootView.findViewById(R.id.ratingbar_service);
        skillRating = (RatingBar) rootView.findViewById(R.id.ratingbar_skill);
        envRating = (RatingBar) rootView.findViewById(R.id.ratingbar_eva);
        
        // 初始化标签
        tagLayout = (LinearLayout) rootView.findViewById(R.id.viewx);
        tagGroupView = (TagGroupView) rootView.findViewById(R.id.tag_group_1);
        tagGroupView.setOnTagClickListener(new TagSelectListener(this));
        
        // 弹出窗口初始化
        LinearLayout waitTimeLayout = (LinearLayout) rootView.findViewById(R.id.wait_time_layout);
        // Touches on a registered item come back to handleAction with the item's actionId, which
        // picks the branch there.
        TouchItem waitTimeItem = new TouchItem();
        waitTimeItem.view = waitTimeLayout;
        waitTimeItem.actionId = CommandNum.CMD_MYORDER_EVA_WAIT;
        registerItem(waitTimeItem);
        
        // 等待时间
        waitTimeText = (TextView) rootView.findViewById(R.id.wait_time);
        
        // 获取显示屏属性
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        //等待时间弹出窗口
        evaluateTimeWindow = (LinearLayout) rootView.findViewById(R.id.evaluate_time_window);
        evaluateTimeWindowBg = (TextView) rootView.findViewById(R.id.evaluate_time_window_bg);
        evaluateTimeWindowBg.setOnClickListener(this);
        // Dimension resources are already in pixels, matching the absolute offsets used by
        // toggleWindow.
        evaluateWindowHeight = getResources().getDimension(R.dimen.size200dp);
        
        TextView waitTimeNoValue = (TextView) rootView.findViewById(R.id.eva_wait_no);
        TouchItem waitNoItem = new TouchItem();
        waitNoItem.view = waitTimeNoValue;
        waitNoItem.actionId = CommandNum.CMD_MYORDER_EVA_WAIT_NO;
        registerItem(waitNoItem);
        
        TextView waitUnder30MValue = (TextView) rootView.findViewById(R.id.eva_wait_30ml);
        TouchItem waitUnder30MItem = new TouchItem();
        waitUnder30MItem.view = waitUnder30MValue;
        waitUnder30MItem.actionId = CommandNum.CMD_MYORDER_EVA_WAIT_30ML;
        registerItem(waitUnder30MItem);
        
        TextView wait30To60MValue = (TextView) rootView.findViewById(R.id.eva_wait_30mb);
        TouchItem wait30To60MItem = new TouchItem();
        wait30To60MItem.view = wait30To60MValue;
        wait30To60MItem.actionId = CommandNum.CMD_MYORDER_EVA_WAIT_30MB;
        registerItem(wait30To60MItem);
        
        TextView waitTime1HValue = (TextView) rootView.findViewById(R.id.eva_wait_1h);
        TouchItem wait1HItem = new TouchItem();
        wait1HItem.view = waitTime1HValue;
        wait1HItem.actionId = CommandNum.CMD_MYORDER_EVA_WAIT_1H;
        registerItem(wait1HItem);
        
        // 评价内容
        contentEdit = (EditText) rootView.findViewById(R.id.eva_content);
        
        // 添加照片弹出窗口
        headWindow = (LinearLayout) rootView.findViewById(R.id.me_info_head_window);
        headWindowBg = (TextView) rootView.findViewById(R.id.head_window_bg);
        headWindowBg.setOnClickListener(this);
        headWindowHeight = getResources().getDimension(R.dimen.size150dp);
        // 从相机
        TextView headCameraInButton = (TextView) rootView.findViewById(R.id.me_info_head_camera);
        headCameraInButton.setOnClickListener(this);
        // 从相册
        TextView headPhotoInButton = (TextView) rootView.findViewById(R.id.me_info_head_photo);
        headPhotoInButton.setOnClickListener(this);
        // 取消
        TextView headCancelButton = (TextView) rootView.findViewById(R.id.me_info_head_cancel);
        headCancelButton.setOnClickListener(this);
        
        // 照片上传
        photoView1 = (ImageView) rootView.findViewById(R.id.img1);
        photoView2 = (ImageView) rootView.findViewById(R.id.img2);
        photoView3 = (ImageView) rootView.findViewById(R.id.img3);
        // The camera icon opens the photo-source panel and is hidden once three photos are held.
        cameraView = (ImageView) rootView.findViewById(R.id.camera);
        TouchItem cameraItem = new TouchItem();
        cameraItem.view = cameraView;
        cameraItem.actionId = CommandNum.CMD_MYORDER_EVA_CAMERA;
        registerItem(cameraItem);
        
        // 提交
        submitButton = (TextView) rootView.findViewById(R.id.evaluate_btn);
        submitButton.setOnClickListener(this);
		
        // 加载评论标签
		reviewService.loadReviewTags(this);
	}
	
	
	// ===========================================================
	// Inherited methods
	// ===========================================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate_btn:
		    // 判断评价等级
		    if (serviceRating.getRating() == 0 || skillRating.getRating() == 0 || envRating.getRating() == 0) {
		        showToast("请为门店打分");
		        break;
		    }
		    // 判断标签
		    if (selectedTags.size() == 0) {
                showToast("请选择合适的标签");
                break;
            }
		    // 等待时间
		    if (waitTimeText.getText() == null || !CommonUtil.hasLength(waitTimeText.getText().toString())) {
                showToast("请选择等待时间");
                break;
            }
		    // 评论判断
		    if (contentEdit.getText() == null || !CommonUtil.hasLength(contentEdit.getText().toString())) {
                showToast("请填写评价内容");
                break;
            } else if (contentEdit.getText().length() < 12) {
                showToast("亲！美发感受不能小于十二个字哦");
                break;
            }
		    
		    // 请求期间禁止重复提交
		    submitButton.setClickable(false);
		    
		    // 获取图片上传凭证，之后提交评价
		    uploadService.requestQiniuToken(this, null);
			break;
		case R.id.evaluate_time_window_bg:
		    toggleWindow(evaluateTimeWindow, evaluateTimeWindowBg, evaluateWindowHeight);
            break;
		case R.id.me_info_head_camera: // 从相机
			// Both photo sources need mounted external storage, otherwise only a toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				
				String filename = PhotoLoader.getFilename();
				// The path is kept in preferences so onActivityResult can read it back, even after
				// prefs has been rebuilt.
				prefs.putString("app_filename", filename);
				File file = new File(filename);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				toggleWindow(headWindow, headWindowBg, headWindowHeight);
				// Request code 1 is the only case onActivityResult handles.
				startActivityForResult(intent, 1);
			} else {
				showToast("请插入SD卡!");
			}
			break;
		case R.id.me_info_head_photo: // 从相册
		    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            // A fresh list is handed to the picker each time, and the picked items come back
	            // through onValue with CODE_DONE.
	            selectedImages = new ArrayList<ImageItem>();
	            // The picker may add only what is left of three: with one photo held it allows two
	            // more.
	            PageConfig config = new PageConfig(
	    		        MainActivity.tabRootId, 990, 
	    		        new ImageSelectFragment(selectedImages, (3 - imageFiles.size())));
	            config.setHost(this);
	            config.setTitle(ImageSelectFragment.TITLE);
	            toggleWindow(headWindow, headWindowBg, headWindowHeight);
	            activity.showFragment(config);
            } else {
                showToast("请插入SD卡!");
            }
			break;
		case R.id.me_info_head_cancel:
			toggleWindow(headWindow, headWindowBg, headWindowHeight);
			break;
		}
	}

	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
		// Each wait choice closes the panel and writes its label, and that label text is what gets
		// sent as queue_time.
		if (actionId == CommandNum.CMD_MYORDER_EVA_WAIT) {
            toggleWindow(evaluateTimeWindow, evaluateTimeWindowBg, evaluateWindowHeight);
        } else if (actionId == CommandNum.CMD_MYORDER_EVA_CAMERA) {
            toggleWindow(headWindow, headWindowBg, headWindowHeight);
        } else if (actionId == CommandNum.CMD_MYORDER_EVA_WAIT_NO) {
            toggleWindow(evaluateTimeWindow, evaluateTimeWindowBg, evaluateWindowHeight);
            waitTimeText.setText("无等待");
        } else if (actionId == CommandNum.CMD_MYORDER_EVA_WAIT_30ML) {
            toggleWindow(evaluateTimeWindow, evaluateTimeWindowBg, evaluateWindowHeight);
            waitTimeText.setText("小于30分钟");
        } else if (actionId == CommandNum.CMD_MYORDER_EVA_WAIT_30MB) {
            toggleWindow(evaluateTimeWindow, evaluateTimeWindowBg, evaluateWindowHeight);
            waitTimeText.setText("30分钟到60分钟");
        } else if (actionId == CommandNum.CMD_MYORDER_EVA_WAIT_1H) {
            toggleWindow(evaluateTimeWindow, evaluateTimeWindowBg, evaluateWindowHeight);
            waitTimeText.setText("1个小时以上");
        }
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
        // Runs for every reply, so a progress indicator is cleared whatever the outcome.
        dismissProgress();
        
        // A message with no content, as a failed request gives, only lets the review be submitted
        // again.
        if (msg == null || msg.content == null) {
			submitButton.setClickable(true);
			return;
		}
		
		// The message codes are read per sender, as each service numbers its messages on its own.
		if (msg.sender instanceof ApiService) {
			if (msg.what == ApiService.MSG_CREATE_REVIEW) {
				//可以再次点击发表
				submitButton.setClickable(true);
			    ApiResponseModel model = (ApiResponseModel) msg.content;
				// The status check runs before the branches, so any reply code goes through
				// handleTokenStatus first.
				handleTokenStatus(model.code);
				// A created review reports STATUS_SUCCESS_UPDATE, while the tag and token requests
				// succeed with STATUS_SUCCESS_ACCESS.
				if (model.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
				    
					showToast("发布成功,等待审核");
					// Result code 2 with no data reports a successful review to whoever opened
					// this page.
					notifyResult(2, null);
				} else if(model.code.equals(ConstData.STATUS_FAIL_403)){
					showToast("已评论过该产品");
				}else {
					showToast(model.msg);
				}
			} else if (msg.what == ApiService.MSG_REVIEW_TAGS) {
				ApiTagListModel model = (ApiTagListModel) msg.content;
				if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// An empty or failed tag list hides the whole tag section instead of showing
					// an empty group.
					if (model.data != null && model.data.size() > 0) {
						tagGroupView.setTagModels(model.data);
					} else {
						tagLayout.setVisibility(View.GONE);
					}
				} else {
					tagLayout.setVisibility(View.GONE);
				}
			}
		} else if (msg.sender instanceof ConsumerApi) {
			if (msg.what == ConsumerApi.MSG_UPLOAD_TOKEN) {
				ApiQiniuTokenModel model = (ApiQiniuTokenModel) msg.content;
				handleTokenStatus(model.code);
				if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					uploadToken = model.data.uploadToken;
					ReviewModel reviewModel = new ReviewModel();
					// 上传图片
					if (imageFiles != null && imageFiles.size() > 0) {
						List<String> imageNames = new ArrayList<String>();
						// Uploads start here, and the review is created below without waiting for
						// them; each file's name is both the upload key and the name listed in
						// comment_imgs.
						for (File file: imageFiles) {
							imageNames.add(file.getName());
                            UploadManager uploader = new UploadManager();
                            UploadOptions uploadOptions = new UploadOptions(null, null, false, null, null);
                            // Each upload gets its own UploadManager and reports completion to a
                            // listener holding this fragment.
                            uploader.put(file, file.getName(), uploadToken, new UploadCompleteListener(this), uploadOptions);
						}
						reviewModel.comment_imgs = imageNames;
					}

					// The cast truncates before doubling, so 3.5 stars becomes 3 and is sent as
					// "6", and 5 stars as "10".
					reviewModel.service_score = ""+ ((int) serviceRating.getRating()) * 2;
					reviewModel.skill_score = ""+ ((int) skillRating.getRating()) * 2;
					reviewModel.env_score = ""+ ((int) envRating.getRating()) * 2;
					reviewModel.queue_time = waitTimeText.getText().toString();
					reviewModel.comment_txt = contentEdit.getText().toString();
					reviewModel.is_anonymous = isAnonymous;
					// 标签
					List<TagModel> reviewTags = new ArrayList<TagModel>();
					// Tags are listed in the map's iteration order, not in the order they were
					// selected.
					for (Map.Entry<String, TagModel> item: selectedTags.entrySet()) {
					    reviewTags.add(item.getValue());
					}
					reviewModel.review_tags = reviewTags;
					reviewModel.consumer_id = MelvitiaApp.getInstance().getUserModel().id;
					// Needs the arguments sid, oid and pid; bname and bid are read only in the
					// branch below.
					reviewModel.supplier_id = getArguments().getString("sid");
					reviewModel.order_id = getArguments().getString("oid");
					reviewModel.product_id = getArguments().getString("pid");
					// A product id of "0" adds the barber fields; opid fills both
					// barber_product_id and order_product_id.
					if (reviewModel.product_id.equals("0")) {
					    // 添加美发师
					    reviewModel.barber_nickname = getArguments().getString("bname");
					    reviewModel.barber_id = getArguments().getString("bid");
					    reviewModel.barber_product_id = getArguments().getString("opid");
					}
					reviewModel.order_product_id = getArguments().getString("opid");
					
					reviewService.createReview(this, reviewModel);
				} else {
					//可以再次点击发表
					submitButton.setClickable(true);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// prefs can be null here if the fragment was rebuilt while the camera was
					// open, so it is recreated with the same file name.
					if (prefs == null) {
						prefs = new SharedPref(activity, "app_base_ibeauty");
					}
					String filename = prefs.getString("app_filename", "");
					
					// The compressed copy is kept and the full-size capture is deleted once the
					// copy is in imageFiles.
					String fn = PhotoLoader.compressImage(filename);
					File file = FileUtils.getFile(fn);
					imageFiles.add(file);
					
					File f = new File(filename);
					if (f.exists()) {
						f.delete();
					}
					refreshPhotoViews();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("拍摄的图片不符合格式,请重新拍摄");
				}
			}
			break;
		}
		// Passed on for every request code, including 1.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onValue(int type, Object value) {
        // CODE_DONE carries the list picked in the image picker.
        if (type == ImageSelectFragment.CODE_DONE) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) value;
            if (items != null && items.size() > 0) {
                for (ImageItem item: items) {
                    try {
                        // Only ArithmeticException is caught per item, so one bad image is skipped
                        // and the loop goes on with the rest.
                        String fn = PhotoLoader.compressImage(item.tag);
                        File file = FileUtils.getFile(fn);
                        imageFiles.add(file);
                    } catch (ArithmeticException e) {
                        showToast("选择的图片不符合格式,请重新选择");
                    }
                }
            }
            // Runs even when the picker returned nothing, which leaves the views as they were.
            refreshPhotoViews();
        }
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the first activity given and casts it, so the host must be a
        // MelvitiaFragmentActivity.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    // ===========================================================
	// Private methods
	// ===========================================================
	
	private void toggleWindow(View window, View windowbg, float height) {
        // The window's tag holds whether it is shown; a missing tag counts as hidden, so the first
        // call always opens it.
        boolean show = false;
        if (window.getTag() != null) {
            show = (Boolean)window.getTag();
        }
        if (show) {
            // Slides the panel down by height over 400 ms; the listener receives the window and
            // its background for when the animation ends.
            Animation hideAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height);
            hideAnimation.setDuration(400);
            hideAnimation.setAnimationListener(new HideViewsAnimationListener(this, window, windowbg));
            window.startAnimation(hideAnimation);

            // The tag flips at once, so a second call during the animation slides the panel back
            // up.
            window.setTag(false);
        } else {
            // Slides up from height to its resting place, with both views made visible right away.
            Animation showAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
            showAnimation.setDuration(400);
            window.startAnimation(showAnimation);

            window.setTag(true);
            window.setVisibility(View.VISIBLE);
            windowbg.setVisibility(View.VISIBLE);
        }
    }
	
	/**
     * Refresh photo views.
     */
	private void refreshPhotoViews() {
	    // A count of 0 or above 3 changes nothing. The camera icon is hidden at three photos, and
	    // nothing in this method shows it again.
	    switch (imageFiles.size()) {
	    case 1:
	        photoView1.setVisibility(View.VISIBLE);
	        PhotoLoader.getInstance().loadImage(imageFiles.get(0).getPath(), photoView1, false);
	        photoView2.setVisibility(View.GONE);
	        photoView3.setVisibility(View.GONE);
	        break;
	    case 2:
	        photoView1.setVisibility(View.VISIBLE);
	        PhotoLoader.getInstance().loadImage(imageFiles.get(0).getPath(), photoView1, false);
	        photoView2.setVisibility(View.VISIBLE);
	        PhotoLoader.getInstance().loadImage(imageFiles.get(1).getPath(), photoView2, false);
	        photoView3.setVisibility(View.GONE);
	        break;
	    case 3:
	        photoView1.setVisibility(View.VISIBLE);
            PhotoLoader.getInstance().loadImage(imageFiles.get(0).getPath(), photoView1, false);
            photoView2.setVisibility(View.VISIBLE);
            PhotoLoader.getInstance().loadImage(imageFiles.get(1).getPath(), photoView2, false);
            photoView3.setVisibility(View.VISIBLE);
            PhotoLoader.getInstance().loadImage(imageFiles.get(2).getPath(), photoView3, false);
            cameraView.setVisibility(View.GONE);
	        break;
	    }
	}
	
	/**
	 * Sets the alpha of the whole activity window, from 0 (clear) to 1 (opaque), not just this
	 * fragment.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
	}
}
