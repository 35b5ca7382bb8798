/*
 * Holds the counts returned after a vote on top of the MyBaseJson envelope. Each entry pairs an
 * option id with its voteCount.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.util.List;

/**
 * Answer to a vote: the new count of each option.
 */
public class VoteResultJson extends MyBaseJson {
    private List<Options> data;

    public List<Options> getData() {
        return data;
    }

    public void setData(List<Options> data) {
        this.data = data;
    }

    /**
     * Static nested class, so a JSON reader can build entries on their own. Both ints stay 0 when
     * their keys are absent.
     */
    public static class Options {
        private int id;
        private int voteCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }
    }
}
