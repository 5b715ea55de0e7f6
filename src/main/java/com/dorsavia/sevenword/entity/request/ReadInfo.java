/*
 * Holds a news id, a views value and a clicks value, all as strings, for the fixed order
 * "updateNewsRead". Each setter returns this, so all three can be set in one chained expression.
 * The class only stores what the caller passes and computes nothing itself.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class ReadInfo implements IBaseRequest {
  private String newsId;
  private String views;
  private String clicks;

  public String getNewsId() {
    return newsId;
  }

  public ReadInfo setNewsId(String newsId) {
    this.newsId = newsId;
    return this;
  }

  public String getViews() {
    return views;
  }

  public ReadInfo setViews(String views) {
    this.views = views;
    return this;
  }

  public String getClicks() {
    return clicks;
  }

  public ReadInfo setClicks(String clicks) {
    this.clicks = clicks;
    return this;
  }

  @Override
  public String getOrder() {
    return "updateNewsRead";
  }
}
