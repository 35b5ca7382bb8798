/*
 * Receives school-binding results: the loaded school list, the bound name on success, or the
 * failure code and message.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.edu.bean.SchoolsJson;

import java.util.List;

public interface EDUBindView extends YPBaseView {
    void freshSchools(List<SchoolsJson> list);

    void bindSuccess(String name);

    void bindfail(int code, String msg);
}
