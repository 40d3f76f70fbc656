/*
 * Adds an item's texts, prices and flags to the SonSuccess error fields, with getters only. Every
 * field is a boxed type, so each getter returns null for a field the answer left out. Callers must
 * check for null before unboxing.
 */
package net.melsafen.jhub.json;

/**
 * Answer of ws/inApp2/query: the item and whether the user has paid for it.
 */
public class SonContent extends SonSuccess {

    /**
     * Three states: true, false, or null when absent. Using a null Boolean directly in an if
     * throws NullPointerException.
     */
    private Boolean paid;
    private String shortDesc;
    private String author;
    private Long articleId;
    private String type;
    private String title;
    private String producerTitle;
    private String description;
    private Boolean renewable;
    /**
     * Boxed like cost, so either can be null; arithmetic on a null one throws when it is unboxed.
     */
    private Long preCost;
    private Long cost;
    private Boolean trial;
    private Long deric;

    public Boolean getPaid() {
        return paid;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getAuthor() {
        return author;
    }

    public Long getArticleId() {
        return articleId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProducerTitle() {
        return producerTitle;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getRenewable() {
        return renewable;
    }

    public Long getPreCost() {
        return preCost;
    }

    public Long getCost() {
        return cost;
    }

    public Boolean getTrial() {
        return trial;
    }

    public Long getDeric() {
        return deric;
    }
}
