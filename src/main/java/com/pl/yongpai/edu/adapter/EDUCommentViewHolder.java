/*
 * Holds the widgets of one comment row and fills them from an EDUCommentJson. The adapter creates
 * a holder for each inflated row, calls findWidgets once on that row, then calls setData on every
 * bind. showChildComment and hideChildComment toggle the container that the adapter fills with
 * reply rows. findWidgets must run before setData or the toggles, since they use the fields it
 * assigns.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import de.hdodenhof.circleimageview.CircleImageView;

public class EDUCommentViewHolder {
    /**
     * 评论发表的时间
     */
    public TextView tv_passedTime;
    /**
     * 评论人的名字
     */
    public TextView tv_userName;
    /**
     * 评论人的头像
     */
    public CircleImageView userImage;
    /**
     * 评论人的用户类型
     */
    public TextView tv_userType;
    public BitmapDisplayConfig bc;
    public BitmapUtils bu;
    public UserTypeMap UserType;
    /**
     * 评论的内容
     */
    public TextView tv_comment;
    /**
     * 评论的回复数
     */
    public TextView tv_pinglun_count;
    /**
     *评论点回复部分
     */
    public RelativeLayout rl_comment_item_pinglun;
    public ImageView img_comment_item_pinglun;
    public TextView tv_comment_item;

    public LinearLayout ll_child_comment;
    public RelativeLayout rl_comment_area;
    /**
     * Each holder gets its own BitmapUtils and a display config that uses the user drawable as
     * both the loading and the failure placeholder.
     */
    public EDUCommentViewHolder(Context context) {
        bu = new BitmapUtils(context);
        bc = new BitmapDisplayConfig();
        Drawable drawable = context.getResources().getDrawable(R.drawable.user);
        bc.setLoadFailedDrawable(drawable);
        bc.setLoadingDrawable(drawable);
        UserType = UserTypeMap.getInstance();
    }

    public void findWidgets(View view) {
        tv_userName = (TextView) view.findViewById(R.id.tv_comment_item_user_name);
        userImage = (CircleImageView) view.findViewById(R.id.img_comment_user);
        tv_userType = (TextView) view.findViewById(R.id.tv_comment_item_login_from);
        tv_passedTime = (TextView) view.findViewById(R.id.tv_comment_item_login_time);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment_item_comment);
        tv_pinglun_count = (TextView) view.findViewById(R.id.tv_comment_item_pinglun);

        rl_comment_area=(RelativeLayout)view.findViewById(R.id.rl_comment_area);
        tv_comment_item=(TextView)view.findViewById(R.id.tv_comment_item);
        rl_comment_item_pinglun = (RelativeLayout) view.findViewById(R.id.rl_comment_item_pinglun);
        img_comment_item_pinglun = (ImageView) view.findViewById(R.id.img_comment_item_pinglun);

        ll_child_comment=(LinearLayout) view.findViewById(R.id.ll_child_comment);

    }

    public void setData(EDUCommentJson comment) {
        // Without an icon the default drawable is set directly, which also replaces an avatar left
        // over from a recycled row.
        if (comment.getIcon() != null) {
            bu.display(userImage, comment.getIcon(), bc);
        } else {
            userImage.setImageResource(R.drawable.user);
        }
        tv_userName.setText(comment.getNickname());
        String str = comment.getUserType();
        // The map is fetched again here, replacing the value set in the constructor on every bind.
        UserType = UserTypeMap.getInstance();
        // Default label for a comment with no user type. When a type is present, the label comes
        // from the UserTypeMap lookup instead.
        String usertype = "北纬25°用户";
        if (str != null) {
            usertype = UserType.get(str);
        }
        tv_userType.setText(usertype);
        tv_passedTime.setText(comment.getTime());
        tv_comment.setText(comment.getComment());
        // The reply-count block is hidden for zero or negative counts, so a recycled row does not
        // keep showing an old count.
        if (comment.getPinlun()>0){
            rl_comment_item_pinglun.setVisibility(View.VISIBLE);
            tv_pinglun_count.setText(String.valueOf(comment.getPinlun()));
        }else
        {
            rl_comment_item_pinglun.setVisibility(View.GONE);
        }

    }

    public void showChildComment(){
        ll_child_comment.setVisibility(View.VISIBLE);
    }
    public void hideChildComment(){
        ll_child_comment.setVisibility(View.GONE);
    }

}
