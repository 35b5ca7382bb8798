package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.Leader;
import java.util.List;

/**
 * Government-affairs page: the news page plus the leaders shown above it.
 */
public class ZqPageJson<T> extends PageJson<T> {
    private List<Leader> leaderList;

    public List<Leader> getLeaderList() {
        return leaderList;
    }
}
