/*
 * Shows top-level comments on a post, each with its nested child comments, and inflates a fresh
 * row on every getView call. Each row shows the author's avatar, name, user-type label, time,
 * praise and reply counts, and praise state. After that, one inflated child view is appended per
 * child comment. A "more" link appears under the last child of the loaded pages when more pages
 * remain. Praise taps and "more" taps go to the listener together with the row position, and
 * "more" taps also carry the parent comment id and the current child page.
 */
package com.obrenia.yongpai.adapter.interact;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostCommentAdapter extends ArrayAdapter<PostCommentBean>
{
	private int mResource;
	private List<PostCommentBean> m_items = new ArrayList<PostCommentBean>();
	private OnItemInnerClickListener m_listener;
	private Context m_content;
	private BitmapUtils ImageLoader2;
	
	public PostCommentAdapter(Context context, int textViewResourceId,
			List<PostCommentBean> objects, OnItemInnerClickListener listener)
	{
		super(context, textViewResourceId, objects);
		this.mResource = textViewResourceId;
		this.m_content = context;
		this.m_items = objects;
		this.m_listener = listener;
		
		ImageLoader2 = new BitmapUtils(context);
		ImageLoader2.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused. Reusing it would keep the child views added by an earlier
		// bind, since nothing below removes them from ll_child_comment.
		convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
		RelativeLayout rl_comment_item_userinfo = ViewHolder.get(convertView, R.id.rl_comment_item_userinfo);
		CircleImageView img_comment_user = ViewHolder.get(convertView, R.id.img_comment_user);
		TextView tv_comment_item_user_name = ViewHolder.get(convertView, R.id.tv_comment_item_user_name);
		TextView tv_comment_item_login_from = ViewHolder.get(convertView, R.id.tv_comment_item_login_from);
		TextView tv_comment_item_login_time = ViewHolder.get(convertView, R.id.tv_comment_item_login_time);
		RelativeLayout rl_comment_item_dianzang = ViewHolder.get(convertView, R.id.rl_comment_item_dianzang);
		TextView tv_comment_item_dianzang_count = ViewHolder.get(convertView, R.id.tv_comment_item_dianzang_count);
		RelativeLayout rl_comment_item_childcomment = ViewHolder.get(convertView, R.id.rl_comment_item_childcomment);
		TextView tv_comment_item_childcomment = ViewHolder.get(convertView, R.id.tv_comment_item_childcomment);
		TextView tv_comment_item_comment = ViewHolder.get(convertView, R.id.tv_comment_item_comment);
		LinearLayout ll_child_comment = ViewHolder.get(convertView, R.id.ll_child_comment);
		ImageView img_comment_item_dianzang = ViewHolder.get(convertView, R.id.img_comment_item_dianzang);
		
		ImageLoader2.display(img_comment_user, m_items.get(position).getIcon());
		tv_comment_item_user_name.setText(m_items.get(position).getNickname());
		String m_loginfrom = m_items.get(position).getUserType();
		UserTypeMap utm = UserTypeMap.getInstance();
		// A null user type falls back to the fixed label "北纬25°用户", and any other type is looked
		// up in UserTypeMap.
		tv_comment_item_login_from.setText(m_loginfrom != null ? utm.get(m_loginfrom) : "北纬25°用户");
		tv_comment_item_login_time.setText(m_items.get(position).getTime());
		tv_comment_item_dianzang_count.setText(String.valueOf(m_items.get(position).getPraise()));
		tv_comment_item_childcomment.setText(String.valueOf(m_items.get(position).getPinglun()));
		
		if (1 == m_items.get(position).getIsPraise())
		{
			img_comment_item_dianzang.setImageResource(R.drawable.dianzan_p);
		}
		else
		{
			img_comment_item_dianzang.setImageResource(R.drawable.dianzan_n);
		}
		
		tv_comment_item_comment.setText(m_items.get(position).getComment());
		
		rl_comment_item_dianzang.setOnClickListener(new ImgClickListener(position));
		
		// The child area is hidden only when recTotal is at most zero and there are no child
		// beans.
		if (m_items.get(position).getRecTotal() <= 0 && (m_items.get(position).getChild() == null 
				|| m_items.get(position).getChild().size() <= 0))
		{
			ll_child_comment.setVisibility(View.GONE);
		}
		else
		{
			// localnum counts local children up to and including the current index. It is
			// incremented before the call, so a non-local child receives the number of local
			// children before it.
			int localnum = 0;
			for (int i = 0; m_items.get(position).getChild() != null && i < m_items.get(position).getChild().size(); i++)
			{
				if (m_items.get(position).getChild().get(i).isLocal_falg())
				{
					localnum++;
				}
				
				View view = LayoutInflater.from(getContext()).inflate(R.layout.child_comment_v2_layout, null);
				setChildCommentData(view, m_items.get(position).getChild().get(i), i, 
						m_items.get(position).getChild().size(), m_items.get(position).getRecTotal(), 
						m_items.get(position).getPageTotal(), position, 
						m_items.get(position).getId(), m_items.get(position).getCurrent_PageNo(), localnum);
				ll_child_comment.addView(view);
				ll_child_comment.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Fills one child-comment view and decides whether to show the "more" link beneath it.
	 * position is the child's index within the parent, and parentpos is the parent row.
	 */
	private void setChildCommentData(View view, final PostCommentChildBean bean, final int position, 
			final int totalcount, int recTotal, final int pageTotal, 
			final int parentpos, final String parCommentId, final int currentChildPageNo, int localnum)
	{
		TextView tv_comment_item_comment = (TextView) view.findViewById(R.id.tv_comment_item_comment);
		TextView tv_show_more_child_comment = (TextView) view.findViewById(R.id.tv_show_more_child_comment);
		tv_show_more_child_comment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		RelativeLayout rl_child_comment_more = (RelativeLayout) view.findViewById(R.id.rl_child_comment_more);
		
		String text = bean.getNickname() + ": " + bean.getComment();
		tv_comment_item_comment.setText(bean.getComment());
		// The name span covers the nickname plus ": " and the comment span covers the rest. For
		// "Ann" and "hi", the text "Ann: hi" has length 7, so the name is colored over 0..5 and
		// the comment over 5..7. A null comment makes length() throw NullPointerException.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(0xff3e7dc7);
        ssb.setSpan(nameSpan, 0, (text.length() - bean.getComment().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan commentSpan = new ForegroundColorSpan(0xff121212);
        ssb.setSpan(commentSpan, (text.length() - bean.getComment().length()), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_comment_item_comment.setText(ssb);
        
		if (bean.isLayout_hide_flag())
		{
			tv_comment_item_comment.setVisibility(View.GONE);
		}
		else
		{
			tv_comment_item_comment.setVisibility(View.VISIBLE);
		}
		
		// The "more" tap passes the parent comment id, the parent row and the page number captured
		// at bind time.
		rl_child_comment_more.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_listener.doMore(parCommentId, parentpos, currentChildPageNo);
			}
		});
		
		// Local children never carry the "more" link.
		if (bean.isLocal_falg())
		{
			rl_child_comment_more.setVisibility(View.GONE);
		}
		else
		{
			// Children come in pages of three. The link goes under the child whose index, minus
			// the local children before it, equals currentChildPageNo × 3 − 1, provided more pages
			// remain. For example, on page 2 of 4 with no local children, the child at index 5
			// shows it. With one local child ahead of it, the child at index 6 shows it instead.
			if (localnum > 0)
			{
				if (position - localnum == currentChildPageNo * 3 - 1)
				{
					if (currentChildPageNo < pageTotal)
					{
						rl_child_comment_more.setVisibility(View.VISIBLE);
					}
					else
					{
						rl_child_comment_more.setVisibility(View.GONE);
					}
				}
				else
				{
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}
			else
			{
				if (position == currentChildPageNo * 3 - 1)
				{
					if (currentChildPageNo < pageTotal)
					{
						rl_child_comment_more.setVisibility(View.VISIBLE);
					}
					else
					{
						rl_child_comment_more.setVisibility(View.GONE);
					}
				}
				else
				{
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * doPraise gets the tapped view and the row position. doMore gets the parent comment id, its
	 * row position and the current child page.
	 */
	public interface OnItemInnerClickListener
	{
		void doPraise(View v, int position);
		void doMore(String commentId, int position, int currentChildPageNo);
	}
	
	/**
	 * Captures the row position at bind time and forwards a praise tap together with the tapped
	 * view.
	 */
	class ImgClickListener implements OnClickListener
	{
		private int position;
		
		public ImgClickListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public void onClick(View v)
		{
			m_listener.doPraise(v, position);
		}
	}
}
