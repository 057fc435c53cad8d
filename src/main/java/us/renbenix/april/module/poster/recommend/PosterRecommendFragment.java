package us.renbenix.april.module.poster.recommend;

import us.renbenix.april.module.poster.view.PosterPreviewFragment;

/**
 * 首页推荐海报进入的第一页：所有分类，第一个（推荐）分类滚到首页点中的那一组
 * ({@code key_home_to_recommend})；点一张海报去选照片（同 "find more" 页）
 */
public class PosterRecommendFragment extends PosterPreviewFragment {
}
