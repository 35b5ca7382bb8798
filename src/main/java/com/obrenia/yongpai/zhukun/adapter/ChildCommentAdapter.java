/*
 * Binds ChildComment items to list rows: each getView call inflates the layout passed to the
 * constructor and fills its username and comment text views from the item at that position.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.pailian.qianxinan.R;

import java.util.List;

public class ChildCommentAdapter extends ArrayAdapter<ChildComment> {
    /**
     * The layout resource used to inflate every row; the same id is also handed to ArrayAdapter.
     */
    private int resourceId;

    /**
     * These are shared across calls, and each getView call overwrites them with the row it is
     * building.
     */
    private TextView tv_username, tv_comment;

    public ChildCommentAdapter(Context context, int textViewResourceId,
                               List<ChildComment> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildComment ChildComment = getItem(position); // 获取当前项的实例
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);

        tv_username = (TextView) view.findViewById(R.id.tv_child_comment_username);
        tv_comment = (TextView) view.findViewById(R.id.tv_child_comment_content);

        tv_username.setText(ChildComment.getNickname());
        tv_comment.setText(ChildComment.getComment());

        return view;
    }

}
