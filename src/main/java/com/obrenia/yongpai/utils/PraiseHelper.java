package com.obrenia.yongpai.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Remembers what the user praised on this device, per kind of item (type, e.g. 2 post, 3 report,
 * 4 report comment), so that a list loaded from a cache or before the server counted the praise
 * still shows it. The state is kept in the settings under the user id.
 */
public class PraiseHelper {

    private final Context context;
    private final int type;

    public PraiseHelper(Context context, int type) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.type = type;
    }

    /**
     * 1 praised, 0 praise taken back, -1 nothing recorded for id.
     */
    public int findById(String id) {
        return SpUtils.getInstance(context).getInt(key(id), -1);
    }

    /**
     * Records status (1 praised, 0 not) for id.
     */
    public void save(String id, int status) {
        SpUtils.getInstance(context).put(key(id), status);
    }

    /**
     * Shows the praise state of id with a separate icon view: the local record wins over the
     * server's isPraise, and the server's count is corrected by one when they differ.
     */
    public void freshParise(String id, int isPraise, int praise, TextView tvCount, ImageView ivIcon,
                            int praisedRes, int normalRes) {
        boolean praised = isPraised(id, isPraise);
        tvCount.setText(String.valueOf(count(isPraise, praise, praised)));
        ivIcon.setImageResource(praised ? praisedRes : normalRes);
    }

    /**
     * As above, with the icon drawn in the count's TextView at position (0 left, 1 top, 2 right,
     * 3 bottom).
     */
    public void freshParise(String id, int isPraise, int praise, TextView tvCount,
                            int praisedRes, int normalRes, int position) {
        boolean praised = isPraised(id, isPraise);
        tvCount.setText(String.valueOf(count(isPraise, praise, praised)));
        Drawable icon = YongpaiUtils.getDrawable(tvCount.getContext(), praised ? praisedRes : normalRes);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        Drawable[] drawables = new Drawable[4];
        drawables[Math.max(0, Math.min(3, position))] = icon;
        tvCount.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private boolean isPraised(String id, int isPraise) {
        int local = findById(id);
        return local == -1 ? isPraise == 1 : local == 1;
    }

    private static int count(int isPraise, int praise, boolean praised) {
        boolean serverPraised = isPraise == 1;
        if (praised && !serverPraised) {
            return praise + 1;
        }
        if (!praised && serverPraised) {
            return Math.max(0, praise - 1);
        }
        return praise;
    }

    private String key(String id) {
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        return "praise_" + type + "_" + userId + "_" + id;
    }
}
