/*
 * Feeds a ListView whose position 0 is a fixed header view and whose later positions each show one
 * PostCommentBean, so list position p maps to data index p - 1. getView inflates a fresh row per
 * call, binds author, time, praise state and text, then appends one TextView per child reply and,
 * when more reply pages exist, a load-more view. Taps on the praise area and the load-more view go
 * to the OnItemInnerClickListener as doPraise and doMore, each given the list position (header
 * included), so the caller must translate back to a data index. setChildCommentData shows a reply
 * on a given row layout and shows its more-link only on the last reply of a three-per-page block
 * while further pages remain.
 */
package com.pl.yongpai.user.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoDetailCommentAdapter extends BaseAdapter {

    private Context m_content;
    private int mResource;
    /**
     * The constructor replaces this with the caller's list itself, so the caller's later changes
     * show up here after notifyDataSetChanged.
     */
    private List<PostCommentBean> data = new ArrayList<PostCommentBean>();
    private OnItemInnerClickListener m_listener;

    private View header;
    private BitmapUtils bitmapUtils;
    private PraiseHelper commentPraiseHelper;

    public BaoliaoDetailCommentAdapter(Context context, int resource, View head, List<PostCommentBean> dataSet, PraiseHelper commentPraiseHelper, OnItemInnerClickListener l) {
        mResource = resource;
        m_content = context;
        header = head;
        data = dataSet;
        m_listener = l;
        this.commentPraiseHelper = commentPraiseHelper;
        bitmapUtils=new BitmapUtils(context);
        // Avatars that fail to load show this drawable instead.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
    }

    @Override
    public int getCount() {
        // the header occupies position 0
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        // Subtracts one because the header holds position 0.
        return data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The header is returned unchanged for position 0, never inflated or bound.
            return header;
        }

        // A new row is inflated on every call, so the reply views added below start from an empty
        // container and never pile up from an earlier use of the row.
        convertView =LayoutInflater.from(m_content).inflate(mResource, null);

        RelativeLayout rl_comment_item_userinfo = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_comment_item_userinfo);
        CircleImageView img_comment_user = (CircleImageView) ViewHolder.get(convertView, R.id.img_comment_user);//用户头像
        TextView tv_comment_item_user_name = (TextView) ViewHolder.get(convertView, R.id.tv_comment_item_user_name);//用户姓名
        TextView tv_comment_item_login_from = (TextView) ViewHolder.get(convertView, R.id.tv_comment_item_login_from);//登录来源
        TextView tv_comment_item_login_time = (TextView) ViewHolder.get(convertView, R.id.tv_comment_item_login_time);//发布评论时间

        RelativeLayout rl_comment_item_dianzang = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_comment_item_dianzang); //点赞布局
        TextView tv_comment_item_dianzang_count = (TextView) ViewHolder.get(convertView, R.id.tv_comment_item_dianzang_count);//点赞数量


        RelativeLayout rl_comment_item_childcomment= (RelativeLayout) ViewHolder.get(convertView, R.id.rl_comment_item_childcomment);//评论图标
        TextView tv_comment_item_childcomment= (TextView) ViewHolder.get(convertView, R.id.tv_comment_item_childcomment);//评论数量
        TextView tv_comment_item_comment= (TextView) ViewHolder.get(convertView, R.id.tv_comment_item_comment);//主文内容
        LinearLayout ll_child_comment= (LinearLayout) ViewHolder.get(convertView, R.id.ll_child_comment);//子栏目
        ImageView img_comment_item_dianzang = (ImageView) ViewHolder.get(convertView,R.id.img_comment_item_dianzang);//点赞图标

        final PostCommentBean item = data.get(position - 1);

        bitmapUtils.display(img_comment_user, item.getIcon());
        tv_comment_item_user_name.setText(item.getNickname());
        String userType=item.getUserType();
        String str="";
        UserTypeMap userTypeMap =UserTypeMap.getInstance();
        // A null user type falls back to the fixed label below; a non-null type is looked up in
        // the shared UserTypeMap.
        if(userType!=null){
            str=userTypeMap.get(userType);
        }else{
            str="北纬25°用户";
        }
        tv_comment_item_login_from.setText(str);
        tv_comment_item_login_time.setText(item.getTime());

        // PraiseHelper sets the count text and picks the praised or unpraised icon from the item's
        // id, praise flag and count.
        commentPraiseHelper.freshParise(item.getId(),item.getIsPraise(),item.getPraise(),tv_comment_item_dianzang_count,img_comment_item_dianzang,R.drawable.yidianzan,R.drawable.dianzan_icon);
        // The listener gets the list position, one more than the data index.
        rl_comment_item_dianzang.setOnClickListener(new ImgClickListener(position));

        tv_comment_item_childcomment.setText(String.valueOf(item.getPinglun()));
        tv_comment_item_comment.setText(item.getComment());
        // The reply container stays visible when recTotal is positive even if no child list has
        // loaded, in which case only the load-more view may be added.
        if(item.getRecTotal()>0 || (item.getChild()!=null && item.getChild().size()>0)){
            int hor_padding= DensityUtils.dp2px(m_content, 5);
            int ver_padding= DensityUtils.dp2px(m_content,2);
            // The null check sits in the loop condition, so a null child list simply adds no rows.
            for(int i=0;item.getChild()!=null && i<item.getChild().size();i++){
                PostCommentChildBean postCommentChildBean =item.getChild().get(i);
                TextView tv_comment = new TextView(m_content);

                tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_comment.setTextColor(ContextCompat.getColor(m_content, R.color.text_color));
                tv_comment.setPadding(hor_padding, ver_padding, hor_padding, ver_padding);

                // An empty nickname leaves the colored font tag empty; for nickname "Ann" and
                // comment "hi" the markup is <font color='#3E7DC7'>Ann: </font>hi, showing "Ann: "
                // in blue.
                tv_comment.setText(Html.fromHtml("<font color='#3E7DC7'>".concat(TextUtils.isEmpty(postCommentChildBean.getNickname())?"":postCommentChildBean.getNickname().concat(": ")).concat("</font>").concat(postCommentChildBean.getComment())));

                ll_child_comment.addView(tv_comment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // For example, pageTotal 3 with current page 1 shows the load-more view, and current
            // page 3 does not.
            if(item.getPageTotal()>item.getCurrent_PageNo()){
                final View moreBtn= LayoutInflater.from(m_content).inflate(R.layout.layout_child_comment_open, null);
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The caller is given the comment id, list position and current page so it
                        // can fetch the next page and refresh this row.
                        m_listener.doMore(item.getId(),position,item.getCurrent_PageNo());
                    }
                });
                ll_child_comment.addView(moreBtn,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }else{
            ll_child_comment.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ImgClickListener implements View.OnClickListener{
        private int position;

        public ImgClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            m_listener.doPraise(view, position);
        }
    }

    public interface OnItemInnerClickListener {
        void doMore(String id,int position,int pageNo);

        void doPraise(View view,int position);
    }

    /**
     * Expects a row layout holding the comment text, the underlined more-link and its container;
     * index is the reply's place in the parent's reply list and currentBegin the place where
     * appended replies start.
     */
    private void setChildCommentData(View convertView,PostCommentChildBean childBean,int index,int countIndex,int totalPage,int pageTotal,final int parentpos,final String parCommentId,final int currentChildPageNo,int currentBegin){
        TextView tv=(TextView)convertView.findViewById(R.id.tv_comment_item_comment);
        TextView showMore=(TextView)convertView.findViewById(R.id.tv_show_more_child_comment);
        showMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final RelativeLayout rl_show_more_child_comment_more = (RelativeLayout) convertView.findViewById(R.id.rl_child_comment_more);

            String comment = childBean.getNickname() +": "+childBean.getComment();
            tv.setText(childBean.getComment());
            SpannableStringBuilder style=new SpannableStringBuilder(comment);
            // The split point is the length of the nickname plus ": ". For "Ann: hi", the range 0
            // to 5 is blue and 5 to 7 is near-black.
            style.setSpan(new ForegroundColorSpan(0xff3E7DC7),0,comment.length()-childBean.getComment().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(0xff121212),comment.length()-childBean.getComment().length(),comment.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);

            // A reply flagged hidden keeps its row but hides its text.
            if(childBean.isLayout_hide_flag()){
                tv.setVisibility(View.GONE);
            }else{
                tv.setVisibility(View.VISIBLE);
            }
            rl_show_more_child_comment_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_listener.doMore(parCommentId,parentpos,currentChildPageNo);
                }
            });

        // A locally added reply never shows the more-link.
        if(childBean.isLocal_falg()){//如果是最后一条新增的数据
        rl_show_more_child_comment_more.setVisibility(View.GONE);
    }else if(currentBegin>0){
        // With currentBegin 2 and page 1, only index 4 (the third appended reply) qualifies, as
        // each page holds three replies.
        if(index-currentBegin== currentChildPageNo *3 -1){
            if(currentChildPageNo <pageTotal){//如果下面还有数据
                rl_show_more_child_comment_more.setVisibility(View.VISIBLE);
            }else{//没数据
                rl_show_more_child_comment_more.setVisibility(View.GONE);
            }
        }else{//如果不是下拉刷新追加的数据（第一页）
            rl_show_more_child_comment_more.setVisibility(View.GONE);
        }
    }else if(index== currentChildPageNo *3 -1){//如果是第i页最后一条数据
            if(currentChildPageNo <pageTotal){//如果下面还有数据
                rl_show_more_child_comment_more.setVisibility(View.VISIBLE);
            }else{//没数据
                rl_show_more_child_comment_more.setVisibility(View.GONE);
            }
        }else{//如果不是下拉刷新追加的数据（第一页）
            rl_show_more_child_comment_more.setVisibility(View.GONE);
        }


    }


}
