package com._3e.cachedao;

/**
 * Looks up the like count for one id.
 */
public interface DubSupportCacheDao {
  /**
   * 根据id查询点赞数量
   * @param id
   * @return
   */
  public int findLikeCountById(long id);
}
