/*
 * Receives favorites-list results: each page of status-wrapped favorites with the total page
 * count, delete outcomes, and error messages.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;

import java.util.List;

public interface EDUFavoriteActivityView extends YPBaseView{
    void freshFavoriteListSucess(List<StatusBean<EDUFavorite>> list, int totalPage);

    void freshFavoriteListError(String msg);

    void deleteFavoriteSucess();

    void deleteFavoriteError(String msg);
}
