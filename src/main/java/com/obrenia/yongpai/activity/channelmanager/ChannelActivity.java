/*
 * Lets the user rearrange news channels between two grids and saves the result on leaving. Both
 * lists are read from ChannelService once, at creation. A tap moves a channel between the user
 * grid and the other grid. A long press on a movable user channel turns on edit mode and starts a
 * drag; the drop is resolved through moveChannel. Items with is_static 1 are never removed,
 * dragged or replaced. The back arrow and the back key both end in saveAndFinish, which writes the
 * user list and sets RESULT_CHANGED only when something changed.
 */
package com.obrenia.yongpai.activity.channelmanager;

import android.app.Activity;
import android.content.ClipData;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.CheckedChannelAdapter;
import com.obrenia.yongpai.adapter.OtherChannelAdapter;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.service.ChannelService;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel manager, opened from the "more" button of the news tab. The upper grid holds the user's
 * channels (the fixed home channels first), the lower one the other channels. Tapping another
 * channel adds it; in edit mode (the edit button, or a long press) tapping a user channel removes
 * it and dragging one onto another moves it there. Fixed channels stay in place. On leaving, a
 * changed list is saved through ChannelService and the result RESULT_CHANGED tells the news tab to
 * rebuild its pages.
 */
public class ChannelActivity extends Activity {

    /** Result code that NewsFragment takes as "the channels changed". */
    public static final int RESULT_CHANGED = 10;

    private GridView gv_user_channel;
    private GridView gv_other_channel;
    private TextView tv_channel_edit;

    private CheckedChannelAdapter userAdapter;
    private OtherChannelAdapter otherAdapter;
    /**
     * Set whenever a channel crosses between the two grids. saveAndFinish also checks the
     * adapter's own isListChanged, so either kind of change triggers a save.
     */
    private boolean otherChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        gv_user_channel = (GridView) findViewById(R.id.gv_user_channel);
        gv_other_channel = (GridView) findViewById(R.id.gv_other_channel);
        tv_channel_edit = (TextView) findViewById(R.id.tv_channel_edit);

        ChannelService service = ChannelService.getInstance();
        List<ChannelItem> userList = service.getUserChannel();
        List<ChannelItem> otherList = service.getOtherChannel();
        // A null list from the service becomes an empty one, so both adapters always receive a
        // list.
        userAdapter = new CheckedChannelAdapter(this, userList != null ? userList : new ArrayList<ChannelItem>());
        otherAdapter = new OtherChannelAdapter(this, otherList != null ? otherList : new ArrayList<ChannelItem>());
        gv_user_channel.setAdapter(userAdapter);
        gv_other_channel.setAdapter(otherAdapter);

        findViewById(R.id.iv_channel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        tv_channel_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!userAdapter.isEditMode());
            }
        });

        gv_user_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem item = userAdapter.getItem(position);
                // Taps outside edit mode do nothing here, and fixed channels (is_static 1) are
                // never removed. The item is read before removal so the same object can be added
                // to the other grid.
                if (item == null || item.getIs_static() == 1 || !userAdapter.isEditMode()) {
                    return;
                }
                userAdapter.setRemove(position);
                userAdapter.remove();
                otherAdapter.addItem(item);
                otherChanged = true;
            }
        });
        gv_user_channel.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem item = userAdapter.getItem(position);
                // Returning false for fixed channels lets the long press pass without starting
                // edit mode or a drag. Returning true below consumes it.
                if (item == null || item.getIs_static() == 1) {
                    return false;
                }
                setEditMode(true);
                // The dragged position travels as the drag's local state.
                view.startDrag(ClipData.newPlainText("channel", item.getName()),
                        new View.DragShadowBuilder(view), position, 0);
                return true;
            }
        });
        gv_user_channel.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // The drag is accepted only when its local state is an Integer, which
                        // limits the grid to drags it started itself. Returning false here means
                        // the view gets no further events for that drag.
                        return event.getLocalState() instanceof Integer;
                    case DragEvent.ACTION_DROP:
                        int from = (Integer) event.getLocalState();
                        // The drop coordinates are turned into a grid position. moveChannel
                        // discards the move unless both positions yield movable items.
                        int to = gv_user_channel.pointToPosition((int) event.getX(), (int) event.getY());
                        moveChannel(from, to);
                        return true;
                    default:
                        return true;
                }
            }
        });
        gv_other_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem item = otherAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                otherAdapter.setRemove(position);
                otherAdapter.remove();
                userAdapter.addItem(item);
                otherChanged = true;
            }
        });
    }

    /**
     * Moves the user channel at from to to; fixed channels neither move nor give up their place.
     */
    private void moveChannel(int from, int to) {
        ChannelItem dragged = userAdapter.getItem(from);
        ChannelItem target = userAdapter.getItem(to);
        // A drop on the dragged cell itself or on a fixed channel leaves the order unchanged. For
        // example, dragging position 4 onto fixed position 0 is ignored, while dragging 4 onto 2
        // exchanges them.
        if (dragged == null || target == null || from == to
                || dragged.getIs_static() == 1 || target.getIs_static() == 1) {
            return;
        }
        userAdapter.exchange(from, to);
    }

    private void setEditMode(boolean edit) {
        userAdapter.setEditMode(edit);
        // The grid is redrawn so its cells reflect the new edit state.
        userAdapter.notifyDataSetChanged();
        tv_channel_edit.setText(edit ? R.string.channel_edit_done : R.string.channel_edit);
    }

    private void saveAndFinish() {
        if (userAdapter.isListChanged() || otherChanged) {
            ChannelService.getInstance().saveUserChannel(userAdapter.getChannnelLst());
            // Without a change the default result is left in place.
            setResult(RESULT_CHANGED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves edit mode; a second one saves and closes.
        if (userAdapter.isEditMode()) {
            setEditMode(false);
            return;
        }
        saveAndFinish();
    }
}
