/*
 * Binds each shipping address into a row showing the consignee name, a masked phone number, a red
 * type label before the detail address, and a checkbox for the default address. Default rows get a
 * tinted background and a checked checkbox that bnChecked disables. The edit-type flag given at
 * construction decides whether a row shows the checkbox, the edit icon, or neither. Checkbox taps
 * are passed to the AddressWidgetClick set through setClick.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 收货地址列表的Adapter
 */
public class AddressListAdapter extends BaseListAdapter<AddressBean> {

    /**
     * bindView's checkbox listener calls this without a null check, so it must be set before any
     * row's checkbox can be tapped.
     */
    private AddressWidgetClick click;    // 回调接口

    public AddressWidgetClick getClick() {
        return click;
    }

    public void setClick(AddressWidgetClick click) {
        this.click = click;
    }

    private int isEditType;    // 是否可以编辑当前条目的标识位  因为界面 广泛使用，所以怕不同界面的标识符有影响，这里用一个整型的标志位
    // 0：--> 代表可以选中；
    // 1：--> 代表不可选中改动，只能编辑该条目；
    // 其他：-->代表不可以选中上移，也不可以编辑条目


    // 判断是否可以编辑当前条目的标识位
    public AddressListAdapter(Context context, List<AddressBean> list, int isEditType) {
        super(context, list);
        // There is no setter, so the mode stays fixed for the adapter's lifetime; a different mode
        // needs a new adapter.
        this.isEditType = isEditType;
    }


    @Override
    public View bindView(int position, View view, ViewGroup arg2) {
        // A recycled row may be passed in, so every widget state below is set on each bind,
        // including the background and checkbox state a previous address may have left.
        if (view == null) {
            view = mInflater.inflate(R.layout.address_list_item, null);
        }
        final AddressBean item = getList().get(position);
        final ImageView iv_edit_address = (ImageView) view.findViewById(R.id.iv_edit_address);    // 编辑的按钮

        TextView tv_consignee_name = (TextView) view.findViewById(R.id.tv_consignee_name);    // 收货人姓名
        TextView tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);    // 手机号
        TextView tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);    // 详细地址

        final CheckBox ck_default_address = (CheckBox) view.findViewById(R.id.ck_default_address);  //默认地址的复选框


        // The listener is attached before setChecked further down, so that call fires it: a
        // default row's checkbox is disabled and a non-default row's is enabled again, even on a
        // recycled view.
        ck_default_address.setOnCheckedChangeListener(new bnChecked());
        ck_default_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the row's address, its checkbox and position to the callback; the adapter
                // itself does not change the default flag on a tap.
                click.onCheckClick(item, ck_default_address, position);
            }
        });

        tv_consignee_name.setText(item.getConsignee_name());
        String phon_num = item.getMobile_phone();
        if (phon_num != null && !phon_num.isEmpty()) {
            int length = phon_num.length();
            // Numbers of 11 or more characters keep the first length-8 and the last 4 characters,
            // with four stars between. An 11-character number gives 3 + "****" + 4. Shorter
            // numbers are shown as they are. A null or empty number clears the TextView.
            if (length >= 11) {
                StringBuffer bf = new StringBuffer();
                if (length <= 3) {
                    for (int i = 0; i < length; i++) {
                        bf.append("*");
                    }
                } else {
                    bf.append(phon_num.substring(0, phon_num.length() - 8));
                    bf.append("****");
                    bf.append(phon_num.substring(phon_num.length() - 4, phon_num.length()));
                }
                tv_phone_number.setText(bf.toString());
            } else {
                tv_phone_number.setText(phon_num);
            }
        } else {
            tv_phone_number.setText("");
        }
        // Type "1" gives the company label and "2" the home label; "3", any other value, or null
        // give the other label.
        String labelStr = "[其他]";
        if (item.getType() != null) {
        	 switch (item.getType()) {
             case "1": //公司地址
            	 labelStr = "[公司]";
                 break;
             case "2":    //家庭地址
            	 labelStr = "[家庭]";
                 break;
             case "3":    //其他地址
            	 labelStr = "[其他]";
                 break;
             default://其他地址
            	 labelStr = "[其他]";
                 break;
         }
        }
       
        String labelledAddress = labelStr + item.getDetail_address();
        // Wraps every occurrence of the label in a red font tag, including any identical bracketed
        // text inside the detail address; Html.fromHtml then turns the tag into a colored span.
        // For example, type "2" and address "Main St 5" produce the label in red followed by "Main
        // St 5".
        labelledAddress = labelledAddress.replace(labelStr,"<font color='"+
        		"#F15353" +"'>"+labelStr+"</font>");
        Spanned span = Html.fromHtml(labelledAddress);
        tv_detail_address.setText(span);

        // Only the string "1" counts as default; null or any other value is treated as
        // non-default.
        if (item.getIs_default_address() != null && item.getIs_default_address().equals("1")) {
            view.setBackgroundColor(Color.parseColor("#FFF7EC"));    // 默认地址的背景颜色
            ck_default_address.setChecked(true);
        } else {
        	  view.setBackgroundColor(Color.parseColor("#FFFFFF"));// 如果是非默认地址，则保持原有的

            ck_default_address.setChecked(false);
        }
     

        // 判断ivEditAddress 是否显示
        switch (isEditType) {
            // Case 2 falls through to default, so only modes 0 and 1 show a control.
            case 0:
                iv_edit_address.setVisibility(View.GONE);
                ck_default_address.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_edit_address.setVisibility(View.VISIBLE);
                ck_default_address.setVisibility(View.GONE);
                break;
            case 2:
            default:
                iv_edit_address.setVisibility(View.GONE);
                ck_default_address.setVisibility(View.GONE);
                break;
        }
        return view;
    }


    /**
     * onCheckClick is called from each row's checkbox click; nothing in this adapter calls
     * onItemClick.
     */
    public interface AddressWidgetClick {
        void onCheckClick(AddressBean item, CheckBox ck_default_address, int position);

        void onItemClick(AddressBean addressBean);
    }


    /**
     * A checked box is made unclickable and disabled, so the default address cannot be unticked by
     * tapping it; unchecking enables it again.
     */
    class bnChecked implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                // 如果选中了，就不让选择了
                buttonView.setClickable(false);
                buttonView.setEnabled(false);
            } else {
                buttonView.setClickable(true);
                buttonView.setEnabled(true);
            }
        }

    }

}
