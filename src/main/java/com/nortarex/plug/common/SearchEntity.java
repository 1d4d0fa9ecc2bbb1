/*
 * Bean for one search hit, filled through setters; SearchViewAdapter shows title, description and
 * date and hands out url when a row is picked. articleId can be set but has no getter, so nothing
 * reads it back through this class.
 */
package com.nortarex.plug.common;

/**
 * 搜索结果中的一篇文章
 */
public class SearchEntity {
    private String articleId;
    private String title;
    private String description;
    private String url;
    private String date;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
