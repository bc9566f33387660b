/*
 * Offers four fixed periods of one day, am, afternoon, pm and night, with cutoffs of 11:00, 13:00,
 * 18:00 and 21:00, and reports the chosen period to a listener as an index from 0 to 3. The caller
 * sets date, position and listener before the view is created. initViews then writes each period's
 * status text once by comparing the current time with date plus that cutoff. onClick repeats the
 * comparison at tap time instead of reading the status text, so a period whose cutoff passes while
 * the page is open is refused even though its label still shows the text written at creation.
 */
package com.melvitia.iBeauty.salon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.libary.util.DateUtils;

public class TimerPagerFragment extends MelvitiaFragment implements View.OnClickListener, ServiceCallback {

    public static final String LABEL = "美发时间";

    private ConsumerApi timerService;

    /**
     * Returned unchanged as the first argument of listener.onValue, so the receiver knows which
     * page the choice came from.
     */
    private int position;
    /**
     * Day prefix joined with a space to each cutoff, as in date + " 11:00:00". It is read at view
     * creation and on every tap, so a later setDate changes the click checks but not the status
     * texts already written.
     */
    private String date;

    /**
     * Must be set before a tap on an open period, because onClick calls it without a null check.
     */
    private ValueCallback listener;

    private int page = 1;

    public void setDate(String date) {
        this.date = date;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timer_pager, container, false);
        initViews(rootView);
        return rootView;
    }

    private ImageView amClockIcon;
    private ImageView afternoonClockIcon;
    private ImageView pmClockIcon;
    private ImageView nightClockIcon;

    private TextView amTime;
    private TextView afternoonTime;
    private TextView pmTime;
    private TextView nightTime;

    private TextView amState;
    private TextView afternoonState;
    private TextView pmState;
    private TextView nightState;


    private ImageView amStatusIcon;
    private ImageView afternoonStatusIcon;
    private ImageView pmStatusIcon;
    private ImageView nightStatusIcon;

    private void initViews(View rootView) {

        timerService = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);

        RelativeLayout amLayout = (RelativeLayout)rootView.findViewById(R.id.timer_pager_am_layout);
        amLayout.setOnClickListener(this);
        RelativeLayout afternoonLayout = (RelativeLayout)rootView.findViewById(R.id.timer_pager_afternoon_layout);
        afternoonLayout.setOnClickListener(this);
        RelativeLayout pmLayout = (RelativeLayout)rootView.findViewById(R.id.timer_pager_pm_layout);
        pmLayout.setOnClickListener(this);
        RelativeLayout nightLayout = (RelativeLayout)rootView.findViewById(R.id.timer_pager_night_layout);
        nightLayout.setOnClickListener(this);


        amStatusIcon = (ImageView)rootView.findViewById(R.id.timer_pager_am_isuse);
        afternoonStatusIcon = (ImageView)rootView.findViewById(R.id.timer_pager_an_isuse);
        pmStatusIcon = (ImageView)rootView.findViewById(R.id.timer_pager_pm_isuse);
        nightStatusIcon = (ImageView)rootView.findViewById(R.id.timer_pager_ni_isuse);

        amClockIcon = (ImageView)rootView.findViewById(R.id.timer_pager_am_clock);
        afternoonClockIcon = (ImageView)rootView.findViewById(R.id.timer_pager_afternoon_clock);
        pmClockIcon = (ImageView)rootView.findViewById(R.id.timer_pager_pm_clock);
        nightClockIcon = (ImageView)rootView.findViewById(R.id.timer_pager_night_clock);

        amTime = (TextView)rootView.findViewById(R.id.timer_pager_am_time);
        afternoonTime = (TextView)rootView.findViewById(R.id.timer_pager_afternoon_time);
        pmTime = (TextView)rootView.findViewById(R.id.timer_pager_pm_time);
        nightTime = (TextView)rootView.findViewById(R.id.timer_pager_night_time);

        amState = (TextView)rootView.findViewById(R.id.timer_pager_am_state);
        afternoonState = (TextView)rootView.findViewById(R.id.timer_pager_afternoon_state);
        pmState = (TextView)rootView.findViewById(R.id.timer_pager_pm_state);
        nightState = (TextView)rootView.findViewById(R.id.timer_pager_night_state);
        // Each status is decided once here from the clock at view creation, and onResume does not
        // redo it. If DateUtils.isBefore(current time, date + " 11:00:00") holds, the am period
        // gets "可预约", otherwise "不可预约".
        if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 11:00:00")){
            amState.setText("可预约");
        }else{
            amState.setText("不可预约");
        }

        if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 13:00:00")){
            afternoonState.setText("可预约");
        }else{
            afternoonState.setText("不可预约");
        }

        if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 18:00:00")){
            pmState.setText("可预约");
        }else{
            pmState.setText("不可预约");
        }

        if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 21:00:00")){
            nightState.setText("可预约");
        }else{
            nightState.setText("不可预约");
        }



    }



    private void reset() {


    }



    public void onSlotSelected(int slot) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleServiceMessage(ServiceMessage msg) {

        if (msg != null && msg.content == null) {

        }
    }

    @Override
    public void onClick(View view) {

        // The cases map the four containers to indices 0 am, 1 afternoon, 2 pm and 3 night, using
        // the same cutoff strings as initViews, so changing a cutoff means editing both places.
        switch (view.getId()) {


            case R.id.timer_pager_am_layout:

                if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 11:00:00")){
                    onSlotSelected(0);
                    // The period index, not a time string, is passed as the value; the cell grid
                    // fragment passes a start time instead.
                    listener.onValue(position,0);
                }else{
                    showToast("该时间段不可预约");
                }

                break;
            case R.id.timer_pager_afternoon_layout:

                if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 13:00:00")){
                    onSlotSelected(1);
                    listener.onValue(position,1);
                }else{
                    showToast("该时间段不可预约");
                }

                break;
            case R.id.timer_pager_pm_layout:

                if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 18:00:00")){
                    onSlotSelected(2);
                    listener.onValue(position,2);
                }else{
                    showToast("该时间段不可预约");
                }

                break;
            case R.id.timer_pager_night_layout:


                if(DateUtils.isBefore(DateUtils.getCurrentTime() , date + " 21:00:00")){
                    onSlotSelected(3);
                    listener.onValue(position,3);
                }else{
                    showToast("该时间段不可预约");
                }

                break;
            // Only the four period containers register this listener, so other ids fall through
            // here.
            default:
                break;
        }

    }
}
