/*
 * Nests the news body as three bean types: Res_HomeNews holds one Res_Pagebean, whose contentlist
 * holds Res_Contentlist items, each with a title, a publication date, a link and a list of
 * Res_Image urls. Any level can be null when its key is absent, so readers walk pagebean,
 * contentlist and imageurls with null checks.
 */
package com.evrera.uaandroid.bean.res;

import java.util.List;

/**
 * The news API body: one page of news.
 */
public class Res_HomeNews
{
    private Res_Pagebean pagebean;

    public Res_Pagebean getPagebean()
    {
        return pagebean;
    }

    public void setPagebean(Res_Pagebean pagebean)
    {
        this.pagebean = pagebean;
    }

    /**
     * One page of news items.
     */
    public static class Res_Pagebean
    {
        /**
         * The items of this page, in the order the JSON array gave them; null when the body has
         * none.
         */
        private List<Res_Contentlist> contentlist;

        public List<Res_Contentlist> getContentlist()
        {
            return contentlist;
        }

        public void setContentlist(List<Res_Contentlist> contentlist)
        {
            this.contentlist = contentlist;
        }
    }

    /**
     * One news item with its images.
     */
    public static class Res_Contentlist
    {
        private String title;
        /**
         * Kept as the String the API sent; nothing here parses it into a date.
         */
        private String pubDate;
        private String link;
        /**
         * May be null or empty, so an item without pictures must be handled before the first url
         * is taken.
         */
        private List<Res_Image> imageurls;

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getPubDate()
        {
            return pubDate;
        }

        public void setPubDate(String pubDate)
        {
            this.pubDate = pubDate;
        }

        public String getLink()
        {
            return link;
        }

        public void setLink(String link)
        {
            this.link = link;
        }

        public List<Res_Image> getImageurls()
        {
            return imageurls;
        }

        public void setImageurls(List<Res_Image> imageurls)
        {
            this.imageurls = imageurls;
        }
    }

    /**
     * An image of a news item.
     */
    public static class Res_Image
    {
        private String url;

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }
}
