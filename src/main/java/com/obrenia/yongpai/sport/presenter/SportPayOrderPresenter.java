/*
 * Books a venue space in two server steps and then hands the order number and amount to the
 * pay-order view. The first call creates the order and returns its number. The second call submits
 * a PutOrderInfo built from that number and the caller's booking details. The view is refreshed
 * only after both steps succeed. A failure at either step only shows the server message as a
 * toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.PutOrderInfo;
import com.obrenia.yongpai.sport.bean.UnPayOrderInfo;
import com.obrenia.yongpai.sport.response.SportOrderResponse;
import com.obrenia.yongpai.sport.view.ISportPayOrderView;
import com.obrenia.yongpai.utils.ToastUtils;

public class SportPayOrderPresenter extends BasePresenter {

    private SportApi api;
    private ISportPayOrderView sportPayOrderView;
    private String orderNumber;
    private String money;

    public SportPayOrderPresenter(Context context, ISportPayOrderView sportPayOrderView) {
        super(context);
        this.api = new SportApi();
        this.sportPayOrderView = sportPayOrderView;
    }

    /**
     * venueId, spaceId and orderType go only to the create call; img, name, spaceName, userId,
     * bookTime and bookDate go only into the later PutOrderInfo. linker, mobile and amount are
     * used in both steps.
     */
    public void putOrder(final String img,final String name, final String spaceName, final String userId,final String bookTime,
                         final String bookDate, final String amount, String venueId,
                         String spaceId, String orderType, final String linker, final String mobile) {
        api.createOrder(venueId, spaceId, orderType, linker, mobile, new ApiCallBack<SportOrderResponse>() {
            @Override
            public void onApiSuccess(SportOrderResponse response) {
                // When the create call returns no items, nothing else happens: there is no second
                // call, no toast and no view refresh.
                if (response.getItems() != null && !response.getItems().isEmpty()) {
                    // Only the first item is used, and it is cast to UnPayOrderInfo.
                    final UnPayOrderInfo unPayOrderInfo = (UnPayOrderInfo) response.getItems().get(0);
                    orderNumber = unPayOrderInfo.getOrderNumber();
                    PutOrderInfo putOrderInfo = new PutOrderInfo();
                    putOrderInfo.setAmount(amount);
                    // orderNumber and money are also kept in fields. A later
                    // putOrder call replaces them.
                    money=amount;
                    putOrderInfo.setBookDate(bookDate);
                    putOrderInfo.setBookTime(bookTime);
                    putOrderInfo.setLinker(linker);
                    putOrderInfo.setMobile(mobile);
                    putOrderInfo.setImg(img);
                    putOrderInfo.setOrderNumber(orderNumber);
                    // The same amount fills both amount and payAmount.
                    putOrderInfo.setPayAmount(amount);
                    putOrderInfo.setUserId(userId);
                    putOrderInfo.setSpaceName(spaceName);
                    putOrderInfo.setName(name);
                    // This second request depends on the order number from the first, so the two
                    // calls cannot be reordered.
                    api.putOrder(putOrderInfo, new ApiCallBack<String>() {
                        @Override
                        public void onApiSuccess(String response) {
                            // The view gets the number read from the first item and the amount
                            // passed in. It does not read the fields, so an overlapping putOrder
                            // cannot change what this callback reports.
                            sportPayOrderView.freshView(unPayOrderInfo.getOrderNumber(), amount);
                        }

                        @Override
                        public void onApiFailure(int code, String msg) {
                            ToastUtils.showMessage(mContext, msg);
                        }
                    });

                }
            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });
    }
}
