/*
 * Supplies rows for the invitation list from two lists shared by reference with YQActivity:
 * current invitations first, then, only when past invitations exist, one fixed section bar, then
 * the past invitations. Position p maps to current item p when p is below the current size, to the
 * bar when p equals it, and to past item p - current size - 1 otherwise. User rows are reused
 * through a ViewHolder stored in the row's tag, and avatars load through BitmapUtils with a
 * default image.
 */
package com.obrenia.yongpai.invitation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.invitation.bean.InvitationUser;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class YQAdapter extends BaseAdapter {

    private Context mContext;
    private List<InvitationUser> currentInvitationList;
    private List<InvitationUser> postInvitationList;
    private BitmapUtils bitmapUtils;

    /**
     * One bar view, built once and returned every time the section row is drawn.
     */
    private TextView tv_postbar;

    public YQAdapter(Context mContext, List<InvitationUser> currentInvitationList, List<InvitationUser> postInvitationList) {
        this.mContext = mContext;
        this.currentInvitationList = currentInvitationList;
        this.postInvitationList = postInvitationList;

        // Both the loading and the failure placeholder show the default user image.
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.user);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.user);

        initPostBar();
    }

    private void initPostBar() {
        tv_postbar = new TextView(mContext);
        tv_postbar.setText("往期邀请");
        tv_postbar.setTextColor(0xffbbbbbb);
        tv_postbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        int padd = DataUtils.dp2px(mContext, 6);
        tv_postbar.setPadding(0, padd, 0, padd);
        tv_postbar.setBackgroundColor(0xfff0f0f0);
        tv_postbar.setGravity(Gravity.CENTER);
    }

    @Override
    public int getCount() {
        // With 3 current and 2 past users the count is 6 (3 + bar + 2); with no past users it is 3
        // and there is no bar.
        return postInvitationList.size() == 0 ? currentInvitationList.size() : currentInvitationList.size() + 1 + postInvitationList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the bar row; callers must not treat every item as a user.
        if (position < currentInvitationList.size()) {
            return currentInvitationList.get(position);
        } else if (position == currentInvitationList.size()) {
            // section header row for past invitations
            return null;
        } else {
            return postInvitationList.get(position - currentInvitationList.size() - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bar view has no tag, so when it comes back as convertView the check below inflates a
        // fresh user row instead of reusing it.
        if (!postInvitationList.isEmpty() && position == currentInvitationList.size())
            return tv_postbar;

        ViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yaoqing, null);
            CircleImageView cv = (CircleImageView) convertView
                    .findViewById(R.id.cv_yaoqing_item);
            TextView tv_name = (TextView) convertView
                    .findViewById(R.id.tv_yaoqing_item_name);
            TextView tv_status = (TextView) convertView
                    .findViewById(R.id.tv_yaoqing_item_status);
            viewHolder.cv = cv;
            viewHolder.tv_name = tv_name;
            viewHolder.tv_status = tv_status;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InvitationUser item;
        if (position < currentInvitationList.size()) {
            item = currentInvitationList.get(position);
        } else {
            // Past rows skip the bar slot, hence the extra minus one.
            item = postInvitationList.get(position - currentInvitationList.size() - 1);
        }
        bitmapUtils.display(viewHolder.cv, item.getIcon());

        viewHolder.tv_name.setText(item.getNickname());

        viewHolder.tv_status.setText(item.getLabel());
        // The label color is stored as a string and converted here for each bound row.
        viewHolder.tv_status.setTextColor(YongpaiUtils.parseColor(item.getLabelColor()));

        return convertView;
    }

    class ViewHolder {
        public CircleImageView cv;
        public TextView tv_name;
        public TextView tv_status;
    }

}
