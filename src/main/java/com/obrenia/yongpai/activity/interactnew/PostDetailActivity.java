package com.obrenia.yongpai.activity.interactnew;

import com.pl.yongpai.user.activity.BaoliaoDetailActivity;

/**
 * 帖子详情与评论。
 * 调用方传入 circleId、postingsId（可选 commentFlag），与 BaoliaoDetailActivity 读取的 extra 相同；
 * 帖子详情、图片视频、关注、评论/回复、点赞都由它实现，这里沿用它的全部行为。
 */
public class PostDetailActivity extends BaoliaoDetailActivity {
}
