/*
 * Builds and sends the app's HTTP requests for banners, salons, barbers, products and reviews.
 * Every request method follows the same steps. It creates a ServiceMessage carrying one of the
 * MSG_ codes and this service, and builds success and error listeners from that message and the
 * caller's ServiceCallback. It then assembles query parameters or a body and hands HttpIO a Volley
 * request from NetUtils, with a Gson container for the expected response model. Parameters come
 * from the request model and, for a logged-in user, from the current user's id in MelvitiaApp.
 */
package com.melvitia.iBeauty.service;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.model.RequestSalonModel;
import com.melvitia.iBeauty.model.ReviewModel;
import com.melvitia.iBeauty.model.SalonProductModel;
import com.melvitia.iBeauty.model.TagModel;
import com.melvitia.iBeauty.model.api.ApiProductListModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiReviewListModel;
import com.melvitia.iBeauty.model.api.ApiSalonListModel;
import com.melvitia.iBeauty.model.api.ApiSalonModel;
import com.melvitia.iBeauty.model.api.ApiSalonerListModel;
import com.melvitia.iBeauty.model.api.ApiTagListModel;
import com.melvitia.iBeauty.model.api.ApiWebListModel;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.utils.io.imp.GsonContainer;
import com.melvitia.iBeauty.utils.io.imp.HttpIO;
import com.melvitia.iBeauty.utils.io.imp.HttpVolley;
import com.melvitia.iBeauty.utils.io.imp.ResponseListener;
import com.melvitia.iBeauty.utils.io.imp.ResponseListenerE;
import com.melvitia.iBeauty.utils.io.model.JsonContainer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiService extends Observable implements ServiceLifecycle {

    /**
     * Path segments passed to NetUtils.getRequsetURL; the detail, product and review calls extend
     * them with an id or a suffix after a slash.
     */
    public static final String BANNER_PATH = "app/banner";
    public static final String SUPPLIERS_PATH = "suppliers";
    public static final String BARBERS_PATH = "barbers";
    public static final String PRODUCTS_PATH = "products";
    public static final String REVIEWS_PATH = "reviews";

    /**
     * Each request method stamps its ServiceMessage with one of these codes, and each code is used
     * by exactly one method.
     */
    public static final int MSG_BANNER_LIST = 1;
    public static final int MSG_SALON_LIST = 2;
    public static final int MSG_SALON_DETAIL = 3;
    public static final int MSG_PRODUCT_LIST = 4;
    public static final int MSG_PRODUCT_CATEGORIES = 5;
    public static final int MSG_REVIEW_TAGS = 6;
    public static final int MSG_REVIEW_LIST = 7;
    public static final int MSG_CREATE_REVIEW = 8;
    public static final int MSG_MARK_REVIEW_HEART = 9;
    public static final int MSG_BARBER_LIST = 10;

    public void loadBanner(ServiceCallback callback) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_BANNER_LIST, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(BANNER_PATH, null), GsonContainer.getGsonC(ApiWebListModel.class), listener, listenerE)).request();
    }

    /**
     * model and model.sortby must be non-null, because sortby is dereferenced with equals below;
     * latitude and longitude are each sent only when set.
     */
    public void loadSalonList(ServiceCallback callback, RequestSalonModel model) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_SALON_LIST, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);

        Map<String, String> params = new HashMap<String, String>();
        params.put("sortby", model.sortby);

        if (model.latitude != null) {
            params.put("latitude", model.latitude);
        }
        if (model.longitude != null) {
            params.put("longitude", model.longitude);
        }

        params.put("order", model.order);
        params.put("per_page", model.per_page);
        params.put("scope", model.scope);


        // Map mode always asks for page 1 within a 5 km radius, while other modes send model.page
        // as is.
        if ("map".equals(model.loadModel)) {
            params.put("page", "1");
        } else {
            params.put("page", "" + model.page);
        }

        if (model.loadModel != null) {
            params.put("type", model.loadModel);
        }
        if ("map".equals(model.loadModel)) {
            params.put("kilometer", "5");
        }
        // Distance sorting overrides the paging above: the real page moves to m_page, page is
        // pinned to 1 and kilometer becomes 15, replacing the map value; e.g. loadModel "map",
        // sortby "distance", page 3 ends with type=map, kilometer=15, m_page=3, page=1.
        if (model.sortby.equals("distance")) {
            params.put("kilometer", "15");
            params.put("m_page", "" + model.page);
            params.put("page", "" + 1);
        }
        // consumer_id is added only for a logged-in user; guests send the same query without it.
        if (MelvitiaApp.getInstance().isLoggedIn()) {
            params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
        }

        String url = NetUtils.getRequsetURL(SUPPLIERS_PATH, params);
        Log.e("url", url);
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, url, GsonContainer.getGsonC(ApiSalonListModel.class), listener, listenerE)).request();
    }

    /**
     * Unlike the salon list, location comes from the user model rather than the request model, and
     * no type parameter is sent.
     */
    public void loadBarberList(ServiceCallback callback, RequestSalonModel model) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_BARBER_LIST, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);

        Map<String, String> params = new HashMap<String, String>();
        params.put("sortby", model.sortby);
        // longLat holds longitude first, so "120.1,30.2" sends longitude=120.1 and latitude=30.2;
        // a non-empty value must contain a comma or reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().longLat)) {
            String longLat = MelvitiaApp.getInstance().getUserModel().longLat;
            params.put("latitude", longLat.split(",")[1]);
            params.put("longitude", longLat.split(",")[0]);
        }
        params.put("order", model.order);
        params.put("per_page", model.per_page);
        params.put("scope", model.scope);
        params.put("page", "" + model.page);
        // Same distance paging swap as the salon list but with a 10 km radius, e.g. page 2 sends
        // m_page=2 and page=1.
        if (model.sortby.equals("distance")) {
            params.put("m_page", "" + model.page);
            params.put("page", "" + 1);
            params.put("kilometer", "10");
        }
        // supplier_id is sent only when model.sid has length by CommonUtil.hasLength.
        if (CommonUtil.hasLength(model.sid)) {
            params.put("supplier_id", model.sid);
        }

        if (MelvitiaApp.getInstance().isLoggedIn()) {
            params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
        }

        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(BARBERS_PATH, params), GsonContainer.getGsonC(ApiSalonerListModel.class), listener, listenerE)).request();
    }

    /**
     * Delegates with null coordinates, so no latitude or longitude is sent.
     */
    public void loadSalonDetail(ServiceCallback callback, String sid) {
        loadSalonDetailAt(callback, sid, null, null);
    }

    /**
     * Only latitude is checked, so callers pass both coordinates or neither.
     */
    public void loadSalonDetailAt(ServiceCallback callback, String sid, String latitude, String longitude) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_SALON_DETAIL, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);

        Map<String, String> params = new HashMap<String, String>();
        if (latitude != null) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        if (MelvitiaApp.getInstance().isLoggedIn()) {
            params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
        }
        // sid becomes a path segment, e.g. sid 42 requests suppliers/42.
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(SUPPLIERS_PATH + "/" + sid, params), GsonContainer.getGsonC(ApiSalonModel.class), listener, listenerE)).request();
    }

    /**
     * user_type must be non-null; "barber" adds req_type=1, any other value sends user_type alone,
     * to products/<sid>/list.
     */
    public void loadProductList(ServiceCallback callback, String sid, String user_type) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_PRODUCT_LIST, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_type", user_type);
        if (user_type.equals("barber"))
            params.put("req_type", "1");
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(PRODUCTS_PATH + "/" + sid + "/list", params), GsonContainer.getGsonC(ApiProductListModel.class), listener, listenerE)).request();
    }

    public void loadProductCategories(ServiceCallback callback) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_PRODUCT_CATEGORIES, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);
        // Uses the fixed segment list_caegory under products and parses into
        // SalonProductModel.ApiProductCategory rather than an api list model.
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(PRODUCTS_PATH + "/" + "list_caegory", null), GsonContainer.getGsonC(SalonProductModel.ApiProductCategory.class), listener, listenerE)).request();
    }


    public void loadReviewTags(ServiceCallback callback) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_REVIEW_TAGS, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);
        // Tags are requested under the current user's id, so getUserModel() must return a model
        // when this runs.
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(REVIEWS_PATH + "/" + MelvitiaApp.getInstance().getUserModel().id + "/tags", null), GsonContainer.getGsonC(ApiTagListModel.class), listener, listenerE)).request();
    }

    /**
     * page, target_id and user_type pass through unchanged; the page size is fixed at 20.
     */
    public void loadReviewList(ServiceCallback callback, String page, String target_id, String user_type) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_REVIEW_LIST, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("user_type", user_type);
        params.put("per_page", "20");
        HttpIO.ins(NetUtils.getVolley(Request.Method.GET, NetUtils.getRequsetURL(REVIEWS_PATH + "/" + target_id, params), GsonContainer.getGsonC(ApiReviewListModel.class), listener, listenerE)).request();
    }

    public void createReview(ServiceCallback callback, ReviewModel model) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_CREATE_REVIEW, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);
        // The review is flattened by reviewToJson and sent as the POST body through write(),
        // unlike the GET calls that use request().
        JsonContainer container = new JsonContainer(reviewToJson(model));
        // The create path carries the current user's id, not any id taken from the review.
        HttpIO.ins(NetUtils.getVolley(Request.Method.POST, NetUtils.getRequsetURL(REVIEWS_PATH + "/" + MelvitiaApp.getInstance().getUserModel().id + "/create", null), GsonContainer.getGsonC(ApiResponseModel.class), listener, listenerE)).write(container);
    }

    public void markReviewHeart(ServiceCallback callback, String review_id) {
        ServiceMessage msg = ServiceMessage.getMessage(MSG_MARK_REVIEW_HEART, this);
        ResponseListenerE listenerE = ResponseListenerE.getErrorListener(msg, callback);
        ResponseListener listener = ResponseListener.getSimpleListener(msg, callback);
        HttpVolley io = NetUtils.getVolley(Request.Method.POST, NetUtils.getRequsetURL(REVIEWS_PATH + "/" + "mark_heart", null), GsonContainer.getGsonC(ApiReviewListModel.class), listener, listenerE);
        // Here the body is the consumer id and review id wrapped by CommonUtil.wrapRequestParams
        // and set on the HttpVolley before request(), rather than a JsonContainer.
        Map<String, String> params = new HashMap<String, String>();
        params.put("consumer_id", MelvitiaApp.getInstance().getUserModel().id);
        params.put("review_id", review_id);
        io.setRequestBody(CommonUtil.wrapRequestParams(params));
        HttpIO.ins(io).request();
    }

    @Override
    public void initialize(Handler handler) {
    }

    @Override
    public void onDestroyService() {
    }

    /**
     * Serialises by reflection over the fields declared on the model's runtime class, so inherited
     * fields are not visited. Null fields are left out; review_tags becomes an array of per-tag
     * objects from CommonUtil.ModelToJson, comment_imgs an array of strings, and every other field
     * goes under its own name with its raw value.
     */
    public static JSONObject reviewToJson(ReviewModel model) {
        JSONObject result = new JSONObject();
        Field[] fields = model.getClass().getDeclaredFields();
        for (Field f : fields) {
            // Each field has its own try, so a field whose access or conversion throws is logged
            // and skipped while the rest are still written.
            try {

                if (f.get(model) != null) {
                    if (f.getName().equals("review_tags") || f.getName().equals("comment_imgs")) {
                        if (f.getName().equals("review_tags")) {
                            List<TagModel> tags = (List<TagModel>) f.get(model);
                            JSONArray array = new JSONArray();
                            // Two tags give a two-element array; an empty list still writes an
                            // empty array, since only null fields are omitted.
                            for (TagModel tag : tags) {
                                JSONObject json = CommonUtil.ModelToJson(tag);
                                array.put(json);
                            }
                            result.put("review_tags", array);
                        }
                        if (f.getName().equals("comment_imgs")) {
                            List<String> images = (List<String>) f.get(model);
                            JSONArray array = new JSONArray();
                            // Strings go in unchanged, e.g. ["a.jpg","b.jpg"].
                            for (String image : images) {
                                array.put(image);
                            }
                            result.put("comment_imgs", array);
                        }
                    } else {
                        // Any other value is handed to JSONObject.put as it is.
                        result.put(f.getName(), f.get(model));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
