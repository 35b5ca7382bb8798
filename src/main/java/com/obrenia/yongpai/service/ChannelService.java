/*
 * Keeps a local database table of channel items and splits it into the user's channel list and the
 * remaining channels. The first getInstance call builds the singleton, and its constructor seeds
 * the table from the bundled channel.json asset when the table is empty. updateChannel asks the
 * server for changes since the stored last-modify time and, on a success code, passes the data to
 * updateLocalChannle, which carries the user's selection into the new rows and rewrites the table.
 * The checked column holds the state: 0 means not selected, and a positive value is the channel's
 * position among selected non-static channels. getUserChannel sets checkListEmpty, which
 * getOtherChannel reads, so it must run first.
 */
package com.obrenia.yongpai.service;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.beanJson.ChannelJson;
import com.obrenia.yongpai.requestparam.BaseParam;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理
 */
public class ChannelService extends BaseService{

    /**
     * Set by getUserChannel: true when no non-static channel is checked, so the user list fell
     * back to recommended channels. It is false until getUserChannel has run.
     */
    private boolean checkListEmpty;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChannelService channelManage;

    private ChannelService() {
        // 检查数据库是否有数据 没有则载入初始数据
        readLocalChannel();
    }

    /**
     * 读取初始频道json
     */
    private void readLocalChannel() {

        // count stays 0 if counting throws, so a database error also leads to reseeding from the
        // asset.
        long count = 0;
        try {
            count = db.count(ChannelItem.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (count == 0) {
            InputStream stream = null;
            try {
                // The asset goes through updateLocalChannle like a server reply, and its
                // lastModify is saved so the next server request sends it.
                stream = mContext.getAssets().open("channel.json");
                String json = getStringFromInputStream(stream);
                ChannelJson channel = gson.fromJson(json, ChannelJson.class);

                updateLocalChannle(channel.getData());
                saveLastModify(channel.getLastModify());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取单例
     */
    public static ChannelService getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // threads that both saw null from building two instances.
        if (channelManage == null) {
            synchronized (ChannelService.class) {
                if (channelManage == null) {
                    channelManage = new ChannelService();
                }
            }
        }
        return channelManage;
    }

    /**
     * 获取用户频道：首页频道加已选频道，没有已选频道时加推荐频道
     */
    public List<ChannelItem> getUserChannel() {
        // Result order is static channels by orderno, then either checked channels by checked or
        // recommended channels by orderno. Example: static A (orderno 1) and B (orderno 2),
        // checked C (checked 2) and D (checked 1) give A, B, D, C. If a query throws, the rows
        // gathered so far are returned.
        List<ChannelItem> list = new ArrayList<>();
        // 首页
        try {
            List<ChannelItem> channelListShouYe = db.findAll(Selector.from(ChannelItem.class)
                    .where("is_static", "=", 1).orderBy("orderno"));
            if (channelListShouYe != null && !channelListShouYe.isEmpty()) {
                list.addAll(channelListShouYe);
            }

            List<ChannelItem> onCheckList = db.findAll(Selector.from(ChannelItem.class)
                    .where("is_static", "=", 0)
                    .and("checked", ">", 0)
                    .orderBy("checked"));

            if (onCheckList != null && !onCheckList.isEmpty()) {
                checkListEmpty = false;
                list.addAll(onCheckList);
            } else {
                checkListEmpty = true;
                List<ChannelItem> channelList = db.findAll(Selector.from(ChannelItem.class)
                        .where("is_static", "=", 0)
                        .and("is_recommend", "=", 1)
                        .orderBy("orderno"));
                if (channelList != null && !channelList.isEmpty()) {
                    list.addAll(channelList);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * When the user list fell back to recommended channels, the other list is every
     * non-recommended non-static channel. Otherwise it is every unchecked non-static channel.
     */
    public List<ChannelItem> getOtherChannel() {
        // Stays null if the query throws.
        List<ChannelItem> otherList = null;
        try {
            if (checkListEmpty) {
                otherList = db.findAll(Selector.from(ChannelItem.class)
                        .where("is_recommend", "=", 0)
                        .and("is_static", "=", 0)
                        .orderBy("orderno"));
            } else {
                otherList = db.findAll(Selector.from(ChannelItem.class)
                        .where("checked", "=", 0)
                        .and("is_static", "=", 0)
                        .orderBy("orderno"));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return otherList;

    }

    /**
     * 保存用户频道到数据库
     */
    public void saveUserChannel(List<ChannelItem> userList) {

        try {
            // Clearing every row first means channels missing from userList end up unchecked.
            db.execNonQuery("update ChannelItem set checked = 0");
            // Positions start at 1 because 0 means unchecked. Static items are skipped and use no
            // position, so [Home (static), X, Y] gives X=1 and Y=2.
            int count = 1;
            for (int i = 0; i < userList.size(); i++) {
                ChannelItem channelItem = userList.get(i);
                if (channelItem.getIs_static() == 0) {
                    channelItem.setChecked(count);
                    ++count;
                }
            }
            db.saveOrUpdateAll(userList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存最后修改时间到SP中
     */
    public void saveLastModify(long lastModify) {
        // Stored in shared preferences so it survives restarts and is sent as lastModify by
        // updateChannel.
        SpUtils.getInstance(AppApplication.getContext()).put("channel_last_modify", lastModify);
    }

    /**
     * 读取最后修改时间
     */
    public long getLastModify() {
        // Returns 0 when no time has been saved yet.
        return SpUtils.getInstance(AppApplication.getContext()).getLong("channel_last_modify", 0L);
    }

    public void updateChannel(Callback callback) {
        // Held weakly so the pending request does not keep the caller alive. onComplete runs only
        // if the caller still exists.
        final WeakReference<Callback> wfCb = new WeakReference<>(callback);

        Long lastModify = getLastModify();
        // create parameters
        BaseParam params = new BaseParam();
        // The boxed Long is turned into its decimal text as a query parameter.
        params.addQueryStringParameter("lastModify", "" + lastModify);
        http.configUserAgent(YongpaiUtils.getUserAgent(AppApplication.getContext()));
        // request to interface
        http.send(HttpRequest.HttpMethod.GET, "http://api.newsportal.example/news/api/portal/get_column", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.w("update channel = " + responseInfo.result);
                        try {
                        ChannelJson channel = gson.fromJson(responseInfo.result, ChannelJson.class);
                        // ret arrives as text. A non-numeric ret throws, and the catch below
                        // handles it, so the table and the timestamp stay unchanged.
                        if (101 == Integer.parseInt(channel.getRet())) {
                            // 更新本地数据库
                            updateLocalChannle(channel.getData());
                            saveLastModify(channel.getLastModify());
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after any parse outcome, so the caller is told the request
                        // finished whether or not anything changed.
                        if (wfCb.get() != null) {
                            wfCb.get().onComplete();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.e("update channel = " + s);
                        if (wfCb.get() != null) {
                            wfCb.get().onComplete();
                        }
                        // Seeds the table from the asset only when the table is still empty.
                        readLocalChannel();
                    }
                });
    }

    /**
     * Copies the user's selection from the current table onto the fresh data, then replaces the
     * table with it. Renumbering happens only when some row was checked; otherwise data is saved
     * as received. Positions are given in three passes, each continuing the count: items matching
     * old static channels that are now non-static, then items matching old checked channels in
     * their old order, then recommended items whose id is absent from the table. Example: old
     * static Home (id 1) now non-static, checked X (id 5, checked 1) and Y (id 7, checked 2), and
     * new recommended Z (id 9) give Home=1, X=2, Y=3, Z=4.
     */
    private void updateLocalChannle(List<ChannelItem> data) {
        List<ChannelItem> userLists = null;
        List<ChannelItem> oldLists = null;
        List<ChannelItem> allLists = null;

        try {
            // If any of these reads throws, the later lists stay null, and a null oldLists skips
            // renumbering.
            userLists = db.findAll(Selector.from(ChannelItem.class)
                    .where("is_static", "=", 1)
                    .orderBy("orderno"));

            oldLists = db.findAll(Selector.from(ChannelItem.class)
                    .where("checked", ">", 0)
                    .orderBy("checked"));

            allLists = db.findAll(Selector.from(ChannelItem.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (oldLists != null && !oldLists.isEmpty()) {
            int position = 1;

            if(userLists != null){
                // 首页
                for (int i = 0; i < userLists.size(); ++i) {
                    // Breaks at the first id match, so each old row numbers at most one new item.
                    for (int j = 0; j < data.size(); j++) {
                        ChannelItem channelItem = data.get(j);
                        if (userLists.get(i).getId() == channelItem.getId() && channelItem.is_static == 0) {
                            channelItem.setChecked(position);
                            ++position;
                            break;
                        }
                    }
                }
            }

            // 已选中的频道
            for (int i = 0; i < oldLists.size(); ++i) {
                for (int j = 0; j < data.size(); j++) {
                    ChannelItem channelItem = data.get(j);
                    if (oldLists.get(i).getId() == channelItem.getId() && channelItem.is_static == 0) {
                        channelItem.setChecked(position);
                        ++position;
                        break;
                    }
                }
            }

            // 推荐的频道：本地没有的才加入已选
            for (int i = 0; i < data.size(); i++) {

                ChannelItem channelItem = data.get(i);

                if (channelItem.getIs_recommend() == 1) {
                    boolean isNew = false;
                    if (allLists != null) {
                        for (int j = 0; j < allLists.size(); j++) {
                            ChannelItem entItem = allLists.get(j);
                            if (channelItem.getId() == entItem.getId()) {
                                // The flag is set when the id already exists locally. Only
                                // recommended items whose flag stays false get a position.
                                isNew = true;
                                break;
                            }
                        }
                    }

                    if(!isNew){
                        channelItem.setChecked(position);
                        ++position;
                    }
                }
            }
        }

        try {
            // Dropping first removes every old row, so afterwards the table holds only the
            // channels in data.
            db.dropTable(ChannelItem.class);
            db.saveAll(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ChannelItem getChannelById(int id) {
        ChannelItem item = null;
        try {
            // item stays null if the lookup throws.
            item = db.findById(ChannelItem.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * readLine drops line terminators and the lines are joined without separators, so "a\nb"
     * becomes "ab". On a read error the text read so far is returned.
     */
    private String getStringFromInputStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            // 读取失败时返回已读取的部分
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Signals that an updateChannel request has finished, whether or not the table changed.
     */
    public interface Callback {
        public void onComplete();
    }
}
