/*
 * Shows one page of bookable time slots as a grid of five rows by three cells. It marks some cells
 * unavailable from the current time and a configured time window, and reports the start time of a
 * tapped cell to a listener. The caller sets date, timeRange, position and listener before the
 * view is created. onCreateView then runs initViews, which gathers each cell's views into two
 * parallel lists and calls refreshStatuses once. Availability is kept only in each cell's status
 * text: refreshStatuses writes "不可预约" there, and onClick reads it back to choose between calling
 * the listener and showing a toast.
 */
package com.melvitia.iBeauty.salon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.TimerModle;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.callback.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class TimerPagechangeFragment extends MelvitiaFragment implements View.OnClickListener, ServiceCallback {

    private String title ;
    private String subtitle ;

    /**
     * Receives the page position and the start time of an available tapped cell; it must be set
     * before such a tap, because onClick calls it without a null check.
     */
    private ValueCallback listener;

    /**
     * Passed back unchanged as the first argument of every listener.onValue call, so the receiver
     * can tell which page the choice came from.
     */
    private int position;
    
    /**
     * Day prefix joined with a space to each time being compared, as in date + " 10:00:00". It is
     * read only inside refreshStatuses, so setting it after the view exists changes nothing until
     * onCreateView runs again.
     */
    private String date;
    /**
     * Window text split on "-": the part before the first "-" is the earliest start and the part
     * after it is the closing start. When it is null, no cell is marked and each keeps the status
     * text from the layout. It must contain a "-", or reading index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String timeRange;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    private View rootView;

    /**
     * One time label per cell, expected as start-end. The part before "-" plus ":00" is the time
     * string used both in the checks and as the listener value, so "10:00-11:00" yields
     * "10:00:00".
     */
    private TextView slot1_01Time;
    private TextView slot1_02Time;
    private TextView slot1_03Time;

    private TextView slot2_01Time;
    private TextView slot2_02Time;
    private TextView slot2_03Time;

    private TextView slot3_01Time;
    private TextView slot3_02Time;
    private TextView slot3_03Time;

    private TextView slot4_01Time;
    private TextView slot4_02Time;
    private TextView slot4_03Time;

    private TextView slot5_01Time;
    private TextView slot5_02Time;
    private TextView slot5_03Time;

    /**
     * Status label per cell. The exact text "不可预约" is the only record that a cell is unavailable,
     * so that literal must stay identical in refreshStatuses and in every onClick case, or
     * unavailable cells become clickable.
     */
    private TextView slot1_01Status;
    private TextView slot1_02Status;
    private TextView slot1_03Status;

    private TextView slot2_01Status;
    private TextView slot2_02Status;
    private TextView slot2_03Status;

    private TextView slot3_01Status;
    private TextView slot3_02Status;
    private TextView slot3_03Status;

    private TextView slot4_01Status;
    private TextView slot4_02Status;
    private TextView slot4_03Status;

    private TextView slot5_01Status;
    private TextView slot5_02Status;
    private TextView slot5_03Status;
    /**
     * Clickable container per cell; onClick routes on their ids and onPositionChanged toggles
     * their selected state.
     */
    private RelativeLayout slot1_01Layout;
    private RelativeLayout slot1_02Layout;
    private RelativeLayout slot1_03Layout;

    private RelativeLayout slot2_01Layout;
    private RelativeLayout slot2_02Layout;
    private RelativeLayout slot2_03Layout;

    private RelativeLayout slot3_01Layout;
    private RelativeLayout slot3_02Layout;
    private RelativeLayout slot3_03Layout;

    private RelativeLayout slot4_01Layout;
    private RelativeLayout slot4_02Layout;
    private RelativeLayout slot4_03Layout;

    private RelativeLayout slot5_01Layout;
    private RelativeLayout slot5_02Layout;
    private RelativeLayout slot5_03Layout;

    /**
     * Containers in row-major order, from index 0 for row 1 cell 01 to index 14 for row 5 cell 03;
     * onPositionChanged relies on this numbering.
     */
    private List<RelativeLayout> slotLayouts;

    /**
     * Time and status pairs in the same order as slotLayouts, so index i in both lists refers to
     * the same cell; refreshStatuses walks this list.
     */
    private List<TimerModle> slotModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_timer_pager2, container, false);
        // Runs before the view is returned, so both slot lists exist before a click or
        // onPositionChanged can reach them.
        initViews(rootView);
        return rootView;
    }

    /**
     * Looks up every slot view, builds slotModels and slotLayouts in row-major order (row 1 cells
     * 01..03, then row 2, and so on), then applies the availability rules. Reordering one list
     * without the other breaks any index-based pairing.
     */
    private void initViews(View rootView) {

        TimerModle data;
        slotModels = new ArrayList<TimerModle>();

        slotLayouts = new ArrayList<RelativeLayout>();


        slot1_01Time = (TextView) rootView.findViewById(R.id.timer_page_guid1_01_time);
        slot1_01Status = (TextView) rootView.findViewById(R.id.timer_page_guid1_01_status);

        // Each cell needs its own new TimerModle; reusing one instance would leave every list
        // entry pointing at the last cell's views.
        data = new TimerModle();
        data.time = slot1_01Time;
        data.status = slot1_01Status;

        slotModels.add(data);

        slot1_02Time = (TextView) rootView.findViewById(R.id.timer_page_guid1_02_time);
        slot1_02Status = (TextView) rootView.findViewById(R.id.timer_page_guid1_02_status);

        data = new TimerModle();
        data.time = slot1_02Time;
        data.status = slot1_02Status;

        slotModels.add(data);

        // The third cell of each row uses a time id ending in _timer rather than _time; keep that
        // difference in mind when editing ids.
        slot1_03Time = (TextView) rootView.findViewById(R.id.timer_page_guid1_03_timer);
        slot1_03Status = (TextView) rootView.findViewById(R.id.timer_page_guid1_03_status);

        data = new TimerModle();
        data.time = slot1_03Time;
        data.status = slot1_03Status;

        slotModels.add(data);

        slot2_01Time = (TextView) rootView.findViewById(R.id.timer_page_guid2_01_time);
        slot2_01Status = (TextView) rootView.findViewById(R.id.timer_page_guid2_01_status);

        data = new TimerModle();
        data.time = slot2_01Time;
        data.status = slot2_01Status;

        slotModels.add(data);

        slot2_02Time = (TextView) rootView.findViewById(R.id.timer_page_guid2_02_time);
        slot2_02Status = (TextView) rootView.findViewById(R.id.timer_page_guid2_02_status);

        data = new TimerModle();
        data.time = slot2_02Time;
        data.status = slot2_02Status;

        slotModels.add(data);

        slot2_03Time = (TextView) rootView.findViewById(R.id.timer_page_guid2_03_timer);
        slot2_03Status = (TextView) rootView.findViewById(R.id.timer_page_guid2_03_status);

        data = new TimerModle();
        data.time = slot2_03Time;
        data.status = slot2_03Status;

        slotModels.add(data);


        slot3_01Time = (TextView) rootView.findViewById(R.id.timer_page_guid3_01_time);
        slot3_01Status = (TextView) rootView.findViewById(R.id.timer_page_guid3_01_status);

        data = new TimerModle();
        data.time = slot3_01Time;
        data.status = slot3_01Status;

        slotModels.add(data);


        slot3_02Time = (TextView) rootView.findViewById(R.id.timer_page_guid3_02_time);
        slot3_02Status = (TextView) rootView.findViewById(R.id.timer_page_guid3_02_status);

        data = new TimerModle();
        data.time = slot3_02Time;
        data.status = slot3_02Status;

        slotModels.add(data);


        slot3_03Time = (TextView) rootView.findViewById(R.id.timer_page_guid3_03_timer);
        slot3_03Status = (TextView) rootView.findViewById(R.id.timer_page_guid3_03_status);

        data = new TimerModle();
        data.time = slot3_03Time;
        data.status = slot3_03Status;

        slotModels.add(data);

        slot4_01Time = (TextView) rootView.findViewById(R.id.timer_page_guid4_01_time);
        slot4_01Status = (TextView) rootView.findViewById(R.id.timer_page_guid4_01_status);

        data = new TimerModle();
        data.time = slot4_01Time;
        data.status = slot4_01Status;

        slotModels.add(data);


        slot4_02Time = (TextView) rootView.findViewById(R.id.timer_page_guid4_02_time);
        slot4_02Status = (TextView) rootView.findViewById(R.id.timer_page_guid4_02_status);

        data = new TimerModle();
        data.time = slot4_02Time;
        data.status = slot4_02Status;

        slotModels.add(data);


        slot4_03Time = (TextView) rootView.findViewById(R.id.timer_page_guid4_03_timer);
        slot4_03Status = (TextView) rootView.findViewById(R.id.timer_page_guid4_03_status);

        data = new TimerModle();
        data.time = slot4_03Time;
        data.status = slot4_03Status;

        slotModels.add(data);

        slot5_01Time = (TextView) rootView.findViewById(R.id.timer_page_guid5_01_time);
        slot5_01Status = (TextView) rootView.findViewById(R.id.timer_page_guid5_01_status);

        data = new TimerModle();
        data.time = slot5_01Time;
        data.status = slot5_01Status;

        slotModels.add(data);


        slot5_02Time = (TextView) rootView.findViewById(R.id.timer_page_guid5_02_time);
        slot5_02Status = (TextView) rootView.findViewById(R.id.timer_page_guid5_02_status);

        data = new TimerModle();
        data.time = slot5_02Time;
        data.status = slot5_02Status;

        slotModels.add(data);

        slot5_03Time = (TextView) rootView.findViewById(R.id.timer_page_guid5_03_timer);
        slot5_03Status = (TextView) rootView.findViewById(R.id.timer_page_guid5_03_status);

        data = new TimerModle();
        data.time = slot5_03Time;
        data.status = slot5_03Status;

        slotModels.add(data);


        // Containers are gathered after all models but in the same row-major order, which keeps
        // the two lists aligned by index.
        slot1_01Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid1_01);
        slot1_02Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid1_02);
        slot1_03Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid1_03);

        slotLayouts.add(slot1_01Layout);
        slotLayouts.add(slot1_02Layout);
        slotLayouts.add(slot1_03Layout);

        slot2_01Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid2_01);
        slot2_02Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid2_02);
        slot2_03Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid2_03);

        slotLayouts.add(slot2_01Layout);
        slotLayouts.add(slot2_02Layout);
        slotLayouts.add(slot2_03Layout);

        slot3_01Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid3_01);
        slot3_02Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid3_02);
        slot3_03Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid3_03);

        slotLayouts.add(slot3_01Layout);
        slotLayouts.add(slot3_02Layout);
        slotLayouts.add(slot3_03Layout);

        slot4_01Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid4_01);
        slot4_02Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid4_02);
        slot4_03Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid4_03);

        slotLayouts.add(slot4_01Layout);
        slotLayouts.add(slot4_02Layout);
        slotLayouts.add(slot4_03Layout);

        slot5_01Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid5_01);
        slot5_02Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid5_02);
        slot5_03Layout = (RelativeLayout)rootView.findViewById(R.id.timer_page_guid5_03);

        slotLayouts.add(slot5_01Layout);
        slotLayouts.add(slot5_02Layout);
        slotLayouts.add(slot5_03Layout);

        // Called only here, after both lists are complete, and it depends on date and timeRange
        // already being set.
        refreshStatuses();

    }

    /**
     * Makes every cell clickable and, when timeRange is set, runs three independent checks per
     * cell. Failing any one writes "不可预约" and greys both texts, and a cell that fails several is
     * simply overwritten with the same values. Nothing ever sets a cell back to available, so a
     * mark lasts for the life of the view.
     */
    private void refreshStatuses() {

        // Listeners are attached even when timeRange is null, so every cell is clickable and
        // onClick alone decides from the status text.
        for(int i = 0 ;i < slotLayouts.size() ; i++){
            slotLayouts.get(i).setOnClickListener(this);
        }
        
        for(int i = 0 ;i < slotModels.size() ; i++){

            // Without a window no check runs at all, including the current-time check. The first
            // check builds the cell start as date + " " + start + ":00"; for "10:00-11:00" that is
            // date + " 10:00:00", and the cell is marked when DateUtils.isBefore(current time,
            // that string) is false.
            if(timeRange != null) {
                //截取最小预约时间 比较预约时间
                if(!com.melvitia.libary.util.DateUtils.isBefore(com.melvitia.libary.util.DateUtils.getCurrentTime(), date + " " + slotModels.get(i).time.getText().toString().split("-")[0] + ":00")){
                    //当前时间 大于预约时间
                    slotModels.get(i).status.setText("不可预约");
                    // #bfbfbf is a light grey applied to both the time and the status text.
                    slotModels.get(i).time.setTextColor(Color.parseColor("#bfbfbf"));
                    slotModels.get(i).status.setTextColor(Color.parseColor("#bfbfbf"));
                }

                // Second check: the window start, such as "09:00" from "09:00-20:00", becomes date
                // + " 09:00:00", and the cell is marked when isNotAfter(window start, cell start)
                // is false.
                if(!com.melvitia.libary.util.DateUtils.isNotAfter(date + " " + timeRange.split("-")[0] + ":00" , date + " " + slotModels.get(i).time.getText().toString().split("-")[0] + ":00")){
                    //时间限制 大于预约时间
                    slotModels.get(i).status.setText("不可预约");
                    slotModels.get(i).time.setTextColor(Color.parseColor("#bfbfbf"));
                    slotModels.get(i).status.setTextColor(Color.parseColor("#bfbfbf"));
                }

                // Third check has no negation: the cell is marked when isNotAfter(window end, cell
                // start) is true. With window "09:00-20:00" and cell "20:00-21:00", it compares
                // date + " 20:00:00" with date + " 20:00:00".
                if(com.melvitia.libary.util.DateUtils.isNotAfter(date + " " + timeRange.split("-")[1] + ":00" , date + " " + slotModels.get(i).time.getText().toString().split("-")[0] + ":00")){
                    //关闭预约时间 小于 当前预约时间
                    slotModels.get(i).status.setText("不可预约");
                    slotModels.get(i).time.setTextColor(Color.parseColor("#bfbfbf"));
                    slotModels.get(i).status.setTextColor(Color.parseColor("#bfbfbf"));
                }


            }
        }


    }

    /**
     * Marks slot index (row-major, 0 to 14) as the chosen one and clears the others; -1 clears
     * every slot.
     */
    public void onPositionChanged(int index) {
        // slotLayouts is null until onCreateView has run, so calls made before the view exists are
        // ignored instead of failing.
        if (slotLayouts == null)
            return;
        // Any index outside 0 to 14 matches no i, so it clears every cell just as -1 does.
        for (int i = 0; i < slotLayouts.size(); i++) {
            slotLayouts.get(i).setSelected(i == index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleServiceMessage(ServiceMessage msg) {

    }



    @Override
    public void onClick(View view) {

        // Each case applies one rule to its cell. If the status text is not exactly "不可预约", the
        // listener gets position and the cell start with seconds appended, so "10:00-11:00"
        // becomes "10:00:00". Otherwise a toast is shown and the listener is not called.
        switch (view.getId()){
            case R.id.timer_page_guid1_01:
                if(!slot1_01Status.getText().equals("不可预约")){
                    // listener must be non-null here, since this call is not guarded.
                    listener.onValue(position,slot1_01Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid1_02:
                if(!slot1_02Status.getText().equals("不可预约")){
                    listener.onValue(position,slot1_02Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid1_03:
                if(!slot1_03Status.getText().equals("不可预约")){
                    listener.onValue(position,slot1_03Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid2_01:
                if(!slot2_01Status.getText().equals("不可预约")){
                    listener.onValue(position,slot2_01Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid2_02:
                if(!slot2_02Status.getText().equals("不可预约")){
                    listener.onValue(position,slot2_02Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid2_03:
                if(!slot2_03Status.getText().equals("不可预约")){
                    listener.onValue(position,slot2_03Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid3_01:
                if(!slot3_01Status.getText().equals("不可预约")){
                    listener.onValue(position,slot3_01Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid3_02:
                if(!slot3_02Status.getText().equals("不可预约")){
                    listener.onValue(position,slot3_02Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid3_03:
                if(!slot3_03Status.getText().equals("不可预约")){
                    listener.onValue(position,slot3_03Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid4_01:
                if(!slot4_01Status.getText().equals("不可预约")){
                    listener.onValue(position,slot4_01Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid4_02:
                if(!slot4_02Status.getText().equals("不可预约")){
                    listener.onValue(position,slot4_02Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid4_03:
                if(!slot4_03Status.getText().equals("不可预约")){
                    listener.onValue(position,slot4_03Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid5_01:
                if(!slot5_01Status.getText().equals("不可预约")){
                    listener.onValue(position,slot5_01Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid5_02:
                if(!slot5_02Status.getText().equals("不可预约")){
                    listener.onValue(position,slot5_02Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            case R.id.timer_page_guid5_03:
                if(!slot5_03Status.getText().equals("不可预约")){
                    listener.onValue(position,slot5_03Time.getText().toString().split("-")[0]+":00");
                }else{
                    showToast("该时间段不可预约");
                }
                break;
            // Only the fifteen cell containers register this listener in the shown code, so other
            // ids fall through here.
            default:
                break;
        }

    }
}
