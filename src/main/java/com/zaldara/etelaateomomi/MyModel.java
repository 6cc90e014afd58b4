package com.zaldara.etelaateomomi;

/**
 * One video row. imageURL is the video's link, iconRes a file under assets "photo/", and fave
 * "1" for a favourite, "0" otherwise.
 */
public class MyModel {
    private int id;
    private String text;
    private String imageURL;
    private String fave;
    private String iconRes;

    public MyModel(int id, String text, String imageURL, String fave, String iconRes) {
        this.id = id;
        this.text = text;
        this.imageURL = imageURL;
        this.fave = fave;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getFave() {
        return fave;
    }

    /**
     * Callers pass "1" or "0"; MainActivity compares against those exact strings.
     */
    public void setFave(String fave) {
        this.fave = fave;
    }

    public String getIconRes() {
        return iconRes;
    }
}
