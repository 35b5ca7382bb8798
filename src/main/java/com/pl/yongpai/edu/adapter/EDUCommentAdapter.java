/*
 * Supplies rows for a list of top-level comments. Each row shows its comment through an
 * EDUCommentViewHolder and, when the comment has replies, a nested stack of reply rows built from
 * its child list. Row taps and "more" taps on replies go to the OnWidgetClick passed to setClick,
 * which must be set before the user taps. For each reply row, setChildCommentData_V2 colors the
 * nickname prefix apart from the text. It also decides whether that row shows the "more" control,
 * using the reply page number carried by the parent comment.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import java.util.List;

public class EDUCommentAdapter extends BaseAdapter {
    private Context mContext;
    private int resourceId;
    private DbUtils mdb;
    private UserTypeMap UserType;
    private List<EDUCommentJson> list;
    private OnWidgetClick click;
    private BitmapUtils bu;
    private BitmapDisplayConfig bc;
    private String newsId;
    private Boolean isGbxx;
    private SpUtils sp;
    /**
     * onToCommentClick gets the tapped comment's id and its row position. onMoreCommentClick gets
     * the parent comment's id and position, the tapped "more" layout, a null View from this
     * adapter, and the parent's current reply page number.
     */
    public interface OnWidgetClick {
        /*点击评论*/
        void onToCommentClick(String commentId,int position);
        /*点击查看更多*/
        void onMoreCommentClick(String commentId,int parentPosition, RelativeLayout rl, View v, int pageNo);
    }
/**
 * Keeps the caller's list itself, so changes made to that list show up the next time rows are
 * bound.
 */
public EDUCommentAdapter(Context mContext, int resourceId, List<EDUCommentJson> list,String newsId) {
        bu = new BitmapUtils(mContext);
        bc = new BitmapDisplayConfig();
        this.list = list;
        // The same user drawable stands in both while an avatar loads and when loading fails.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.user);
        bc.setLoadFailedDrawable(drawable);
        bc.setLoadingDrawable(drawable);
    sp = SpUtils.getInstance(mContext);
        this.resourceId = resourceId;
        this.mContext = mContext;
        mdb = DBHelper.getInstance(mContext);
        this.newsId=newsId;
    }

    /**
     * @return the click
     */
    public OnWidgetClick getClick() {
        return click;
    }

    /**
     * @param click the click to set
     */
    public void setClick(OnWidgetClick click) {
        this.click = click;
    }

    private String getUserId() {
        return sp.getString("user_id","");
    }

    @Override
    public int getCount() {
        // 如果数据集合为空的话就返回0个数据
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        EDUCommentViewHolder holder;
        // Fetched before the recycle check so that the click listener and the reply rows below
        // bind to this position's comment.
        final EDUCommentJson comment = list.get(position);

        // Rows are reused through convertView. The holder stored in the tag avoids repeating the
        // findViewById calls.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(resourceId, null);
            holder = new EDUCommentViewHolder(mContext);
            holder.findWidgets(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EDUCommentViewHolder) view.getTag();
        }
        // The listener is replaced on every bind, because a reused view would otherwise report the
        // comment and position it showed before.
        holder.rl_comment_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onToCommentClick(comment.getId(),position);
            }
        });
        if (comment.getPinlun()>0){
            holder.showChildComment();
            // Clearing comes first because a recycled row still holds the reply views of the
            // comment it last showed. Without it, replies would pile up.
            holder.ll_child_comment.removeAllViews();
           // getPinlun() decides whether replies show, but the loop size comes from the loaded
           // child list, which can hold fewer entries than that total.
           int child_count= comment.getChild().getList().size();
            for (int i=0;i<child_count;i++){
                // Reply rows are inflated fresh on every bind, not recycled.
                View newchild_item_view = LayoutInflater.from(mContext).inflate(R.layout.newchild_comment_layout, null);
                setChildCommentData_V2(newchild_item_view,comment.getChild().getList().get(i),i,child_count,comment.getPinlun(),position,comment.getId(),comment.getCurrent_PageNo());
                holder.ll_child_comment.addView(newchild_item_view);
            }

        }else {
            holder.hideChildComment();
        }
        holder.setData(comment);

        return view;
    }
    /**
     * Fills one reply row with "nickname: comment". position is this reply's index among the count
     * loaded replies, and total_comment_count is the parent's full reply count.
     */
    private void setChildCommentData_V2(View convertView, EDUChildCommentDetailJson childCommentDetailJson, int position,int count, int total_comment_count, final int parentpos, final String parCommentId, final int currentChildPageNo){
        TextView tvComment=(TextView) convertView.findViewById(R.id.tv_comment_item_comment);
        final RelativeLayout rl_child_comment_more = (RelativeLayout) convertView.findViewById(R.id.rl_child_comment_more);
        String str=childCommentDetailJson.getNickname()+": "+childCommentDetailJson.getComment();
        tvComment.setText(childCommentDetailJson.getComment());
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        // The split point is str.length() minus the comment length. For nickname "Li" and comment
        // "hi", str is "Li: hi" (6 chars), so 0..4 takes the first color and 4..6 the second.
        style.setSpan(new ForegroundColorSpan(0xff507DAF),0,str.length()-(childCommentDetailJson.getComment().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xff333333),str.length()-(childCommentDetailJson.getComment().length()),str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvComment.setText(style);
        rl_child_comment_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The View argument is always null from this call, and the page number passed is
                // the parent's current reply page.
                click.onMoreCommentClick(parCommentId, parentpos, rl_child_comment_more, null, currentChildPageNo);
            }
        });
        // “查看更多”只在最后一条子评论上显示
        if (currentChildPageNo==2) {
            // On page 2 the control is hidden when the parent has at most 3 replies. Otherwise it
            // shows only on the last loaded reply, and only if that index is under 3. For example,
            // total 5 with 3 loaded shows it at index 2. If the last index is 3 or more, the
            // inflated visibility is left as it is.
            if (total_comment_count<=3){
                rl_child_comment_more.setVisibility(View.GONE);
            }else if (position==count-1){
                if (position<3){
                    rl_child_comment_more.setVisibility(View.VISIBLE);
                }

            }else {
                rl_child_comment_more.setVisibility(View.GONE);
            }
        }else {
            // On other pages every row hides the control once (page-1)*3 exceeds the loaded count.
            // Page 3 with 5 loaded gives 6 > 5, so it is hidden. Page 3 with 6 loaded shows it at
            // index 5.
            if (((currentChildPageNo - 1) * 3) > count) {
                rl_child_comment_more.setVisibility(View.GONE);
            } else {
                //最后一条
                if (position == count - 1) {
                    rl_child_comment_more.setVisibility(View.VISIBLE);
                } else {
                    rl_child_comment_more.setVisibility(View.GONE);
                }
            }
        }
    }
}
