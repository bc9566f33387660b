/*
 * List row controller for one notification. It inflates the note layout and fills a one-character
 * type badge, the title, the first ten characters of created_at and the pushed message from the
 * NotifyModel it holds. The touch and lifecycle hooks do nothing.
 */
package com.melvitia.iBeauty.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.NotifyModel;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;

public class NoteAdapter extends TouchController
{
    private NotifyModel notify;

    public NotifyModel getNotify() {
        return notify;
    }

    public NoteAdapter(MelvitiaFragmentActivity activity,TouchManager touchManagere, NotifyModel model){
        super(activity,touchManagere);
        notify=model;

    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.item_note_layout,null);
        return updateView(view);
    }

    @Override
    public View updateView(View view) {
        TextView typeView = (TextView) view.findViewById(R.id.note_type);
        // notify_type is the receiver of each equals call, so it must be non-null. A type that
        // matches none of the ConstData constants leaves whatever text the badge already had,
        // which matters when updateView refills a reused view.
        if (notify.notify_type.equals(ConstData.NOTIFY_SYS))
        {
            typeView.setText("系");
        }
        else if (notify.notify_type.equals(ConstData.NOTIFY_WITHDRAW))
        {
            typeView.setText("现");
        }
        if (notify.notify_type.equals(ConstData.NOTIFY_ORDER))
        {
            typeView.setText("订");
        }
        if (notify.notify_type.equals(ConstData.NOTIFY_COUPON))
        {
            typeView.setText("券");
        }
        if (notify.notify_type.equals(ConstData.NOTIFY_BEAN))
        {
            typeView.setText("币");
        }

        TextView titleView= (TextView) view.findViewById(R.id.note_title);
        titleView.setText(notify.title);

        TextView timeView= (TextView) view.findViewById(R.id.note_time);
        // Only the first ten characters of created_at are shown, so the string must be at least
        // ten characters long or substring throws.
        timeView.setText(notify.created_at.substring(0,10));

        TextView contentView= (TextView) view.findViewById(R.id.note_content);
        contentView.setText(notify.push_msg);

        return view;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void handleAction(int actionId) {

    }
}
