/*
 * Helpers for the sport service: request signing over a parameter map, and conversion of
 * dictionary items into DropItem lists for drop-down menus, either as one flat group or as a list
 * of groups.
 */
package com.obrenia.yongpai.sport;

import android.text.TextUtils;

import com.ht.expandtabview.DropItem;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.utils.CipherUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SportUtils {

    /**
     * 生成签名
     */
    public static String sign(Map<String, Object> opt) {
        // Keys are sorted so the signature doesn't depend on the map's iteration order. Pairs are
        // joined with no separator, so {b=2, a=1, c=""} yields a=1b=2 before the suffix, and the
        // empty c is left out.
        String[] keys = opt.keySet().toArray(new String[opt.size()]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            Object value = opt.get(keys[i]);
            if (value == null || TextUtils.isEmpty(value.toString())) {
                continue;
            }
            sb.append(keys[i]);
            sb.append("=");
            sb.append(value.toString());
        }
        sb.append("YOUR_SIGN_KEY");
        return CipherUtil.MD5(sb.toString());
    }

    //负责将Dict类型转化为DropItem类型，便于展现在UI中
    public static final List<DropItem> dictToGroup(List<DictItem> dictItems) {
        List<DropItem> dropItems = new ArrayList<DropItem>();
        // A null input gives an empty list, never null. Only id and name are copied into each
        // DropItem.
        if (dictItems == null)
            return dropItems;
        for (int i = 0; i < dictItems.size(); i++) {
            DictItem dictItem = dictItems.get(i);
            DropItem dropItem = new DropItem();
            dropItem.setId(dictItem.getId());
            dropItem.setName(dictItem.getName());
            dropItems.add(dropItem);
        }
        return dropItems;
    }

    //负责将Dict类型转化为DropItem类型，便于展现在UI中
    public static final List<List<DropItem>> dictToChild(List<List<DictItem>> listDictItems) {
        List<List<DropItem>> listDropItems = new ArrayList<List<DropItem>>();
        if (listDictItems == null)
            return listDropItems;
        for (int i = 0; i < listDictItems.size(); i++) {
            // Each inner list becomes one group, so the outer order and size are kept. A null
            // inner list yields an empty group.
            List<DropItem> dropItems = dictToGroup(listDictItems.get(i));
            listDropItems.add(dropItems);
        }
        return listDropItems;
    }
}
