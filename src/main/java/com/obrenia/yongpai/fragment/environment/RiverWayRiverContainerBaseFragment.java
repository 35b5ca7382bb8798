/*
 * Abstract fragment base whose subclasses each report a column index and a river id.
 */
package com.obrenia.yongpai.fragment.environment;

import com.obrenia.yongpai.fragment.CommonFragment;

public abstract class RiverWayRiverContainerBaseFragment extends CommonFragment {
    public abstract int getColumnIndex();

    public abstract String getRiverId();
}
