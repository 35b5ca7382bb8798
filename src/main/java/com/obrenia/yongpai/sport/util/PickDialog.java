/*
 * Dialog that shows a titled list of WorkTime options with a cancel button; tapping a row closes
 * the dialog and reports the row index and its item to the PickDialogListener. The layout is built
 * in onCreate, which Android runs when the dialog is first shown or created, so initListViewData
 * must be called after that, or the list view field is still null. Touching outside the dialog and
 * pressing the cancel button both just dismiss it, and neither calls the listener.
 */
package com.obrenia.yongpai.sport.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.adapter.DialogListViewAdapter;
import com.obrenia.yongpai.sport.bean.WorkTime;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框dialog
 */
public class PickDialog extends Dialog {

    private Context context = null;

    /**
     * 弹出框标题
     */
    private String title;

    /**
     * 弹出框listview
     */
    private ListView blend_dialog_nextview;
    /**
     * Starts empty and is replaced by initListViewData; the click handler reads from this field,
     * so a tapped position maps to the same list the adapter shows.
     */
    private List<WorkTime> items = new ArrayList<WorkTime>();

    /**
     * 点击事件
     */
    private PickDialogListener pickDialogListener;

    /**
     * A new adapter is built on each initListViewData call.
     */
    DialogListViewAdapter adapter;

    public PickDialog(Context context, String title,
                      PickDialogListener pickDialogLisener) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.title = title;
        this.pickDialogListener = pickDialogLisener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.blend_dialog_preview_layout,
                null);
        TextView blend_dialog_title = (TextView) dialogView
                .findViewById(R.id.blend_dialog_title);
        blend_dialog_title.setText(title);
        TextView blend_dialog_left_btn = (TextView) dialogView
                .findViewById(R.id.blend_dialog_cancle_btn);
        blend_dialog_left_btn.setText("取消");
        blend_dialog_nextview = (ListView) dialogView.findViewById(R.id.blend_dialog_nextview);
        // Touching outside cancels the dialog, which reaches the cancel listener set just below.
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                PickDialog.this.dismiss();
            }
        });
        blend_dialog_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PickDialog.this.dismiss();
            }
        });
        this.setContentView(dialogView);
    }


    public void initListViewData(List<WorkTime> items) {
        this.items = items;
        // The list view is shown only once data arrives.
        blend_dialog_nextview.setVisibility(View.VISIBLE);
        adapter = new DialogListViewAdapter(context, items);
        blend_dialog_nextview.setAdapter(adapter);
        blend_dialog_nextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the dialog first, then passes position i and the matching WorkTime; with
                // no listener set, a tap only closes the dialog.
                PickDialog.this.dismiss();
                if (null != pickDialogListener) {
                    pickDialogListener.onListItemClick(i, PickDialog.this.items.get(i));
                }
            }
        });
    }


}
