package com.taldatro.jachtseizoen.api.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A timeline item as the screens show it. Serializable, because it is handed to BrandActivity as
 * an extra. The date keeps the server's "yyyy-MM-dd HH:mm:ss" text.
 */
public class BrandItem implements Serializable {

    private String id;
    private String title;
    private String image;
    private String content;
    private String link;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * An item dated in the future is not published yet. An item without a readable date is shown.
     */
    public boolean visible() {
        if (date == null) {
            return true;
        }
        try {
            Date publishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return !publishDate.after(new Date());
        } catch (ParseException e) {
            return true;
        }
    }
}
